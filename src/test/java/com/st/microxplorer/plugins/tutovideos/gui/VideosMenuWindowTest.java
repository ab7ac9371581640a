/*
 * Drives the Tutorial Videos browser dialog end to end on the Swing event thread. The tests open
 * it from the Help menu or the context-viewer hook, filter it by tag, reset it, switch server and
 * play videos. The host, the bundled DB and a recording analytics plug-in are set up once. Each
 * test starts with the Home view selected and hides the dialog afterwards. Every Swing read or
 * write goes through onEdt, which also drains queued events, and components are located with a
 * depth-first search by type and name.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.tutovideos.Host;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VideosMenuWindowTest {

    /**
     * Titles of the four bundled videos. Each VideoChoicePanel is named by its title, so these
     * identify rows.
     */
    private static final String PINOUT = "Getting started with the pinout view";
    private static final String CLOCK = "Configuring the clock tree";
    private static final String ADC = "Sampling with the ADC";
    private static final String PROJECT = "Generating a project";

    private static Host.RecordingPlugin analytics;

    private JDialog window;

    @BeforeAll
    static void startHost() throws Exception {
        Host.start();
        Host.useBundledDb();
        analytics = new Host.RecordingPlugin("AnalyticsPlugin", null);
        PluginManage.addPlugin(analytics);
    }

    @BeforeEach
    void homeOnTop() throws Exception {
        // Tab 0 is Home. With Home on top, the browser opens with an empty tag.
        selectView(0);
    }

    @AfterEach
    void hideWindow() throws Exception {
        // Null when the test never opened a dialog. Hiding returns control from the modal dialog's
        // setVisible.
        if (window != null) {
            SwingUtilities.invokeAndWait(() -> window.setVisible(false));
        }
    }

    /**
     * Exceptions from the action are wrapped in IllegalStateException. invokeAndWait then rethrows
     * them wrapped again in InvocationTargetException, so a failure inside the action fails the
     * test.
     */
    private static <T> T onEdt(final Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(action.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Lets the filter that the editor queued, and the refresh it fires, run.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        return result.get();
    }

    /**
     * Tab indices follow the host's views: 0 Home, 1 Pinout & Configuration, 2 Clock
     * Configuration, 3 Project Manager.
     */
    private static void selectView(final int index) throws Exception {
        onEdt(() -> {
            MicroXplorer.getIMainFrame().getMainPanel().getViewTabbedPane().setSelectedIndex(index);
            return null;
        });
    }

    /** Opens the modal window off the test thread and waits until it shows. */
    private JDialog open(final Runnable opener) throws Exception {
        // invokeLater is needed because showing a modal dialog blocks its caller until the dialog
        // is hidden. The loop then polls up to 200 times at 50 ms, about 10 s. It stops at once if
        // window is already set, so tests reset window to null before reopening.
        SwingUtilities.invokeLater(opener);
        for (int i = 0; i < 200 && window == null; i++) {
            Thread.sleep(50);
            for (Window shown : Window.getWindows()) {
                if (shown.isShowing() && "Tutorial Videos Browser".equals(shown.getName())) {
                    window = (JDialog) shown;
                }
            }
        }
        // Drains events queued while the dialog was showing, so its lists are filled before the
        // caller reads them.
        onEdt(() -> null);
        return window;
    }

    private JDialog openFromMenu() throws Exception {
        // Item 3 of the Help menu is the plug-in's Tutorial Videos entry.
        return open(((JFrame) MicroXplorer.getMainFrame()).getJMenuBar().getMenu(0).getItem(3)::doClick);
    }

    /**
     * Pre-order depth-first search that returns the first match. A null name matches any name.
     */
    private <T extends Component> T find(final Container parent, final Class<T> type, final String name) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
                return type.cast(child);
            }
            if (child instanceof Container container) {
                T found = find(container, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts only direct VideoChoicePanel children of the named list container, in layout order. A
     * missing container throws NullPointerException.
     */
    private List<String> videos(final String list) throws Exception {
        return onEdt(() -> {
            List<String> titles = new ArrayList<>();
            for (Component child : find(window, Container.class, list).getComponents()) {
                if (child instanceof VideoChoicePanel) {
                    titles.add(child.getName());
                }
            }
            return titles;
        });
    }

    private VideoTagAutoCompleteComboBox tagFilter() {
        return find(window, VideoTagAutoCompleteComboBox.class, null);
    }

    private JTextField tagEditor() {
        // The combo is editable, so its editor component is the text field the user types in.
        return (JTextField) tagFilter().getEditor().getEditorComponent();
    }

    private AbstractButton reset() {
        return find(window, AbstractButton.class, "Reset");
    }

    @Test
    void opensOnTheTagOfTheViewAndReopensWithTheNewTag() throws Exception {
        // View 2 is Clock Configuration, so the dialog opens with that tag, only the clock video
        // is suggested and Reset is enabled.
        selectView(2);
        JDialog first = openFromMenu();
        assertEquals("Clock Configuration", onEdt(() -> tagEditor().getText()));
        assertEquals(List.of(CLOCK), videos("Suggested videos panel"));
        assertEquals(List.of(PINOUT, ADC, PROJECT), videos("Other videos panel"));
        assertTrue(onEdt(() -> reset().isEnabled()));
        // The test hides the dialog itself and clears window, so open searches again and finds the
        // same dialog instance.
        hideWindow();

        window = null;
        assertSame(first, open(() -> CtxTutoBrowser.getTutoBrowser().startVideoMenuBridging("Pinout & Configuration")));
        assertEquals(List.of(PINOUT, ADC), videos("Suggested videos panel"));
        hideWindow();

        window = null;
        // Back on Home with no tag, only the pinout video is suggested and Reset is disabled.
        selectView(0);
        openFromMenu();
        assertEquals("", onEdt(() -> tagEditor().getText()));
        assertEquals(List.of(PINOUT), videos("Suggested videos panel"));
        assertFalse(onEdt(() -> reset().isEnabled()));
    }

    @Test
    void typingNarrowsTheListsAndResetBringsEveryTagBack() throws Exception {
        openFromMenu();
        Color normal = onEdt(() -> tagEditor().getForeground());
        onEdt(() -> {
            // Matching ignores case, so "CONF" keeps the two Configuration tags at the top of the
            // items.
            tagEditor().setText("CONF");
            return null;
        });
        assertEquals(List.of("Clock Configuration", "Pinout & Configuration"),
                onEdt(() -> List.of(tagFilter().getItemAt(0), tagFilter().getItemAt(1))));
        assertEquals(List.of(PINOUT, CLOCK, ADC), videos("Suggested videos panel"));
        assertEquals(List.of(PROJECT), videos("Other videos panel"));

        onEdt(() -> {
            // Appending "zz" leaves no matching tag. The text turns red and the suggestions fall
            // back to the no-tag list.
            tagEditor().replaceSelection("zz");
            return null;
        });
        assertEquals("CONFzz", onEdt(() -> tagEditor().getText()));
        assertEquals(Color.RED, onEdt(() -> tagEditor().getForeground()));
        assertEquals(List.of(PINOUT), videos("Suggested videos panel"));

        onEdt(() -> {
            reset().doClick();
            return null;
        });
        assertEquals("", onEdt(() -> tagEditor().getText()));
        // All six bundled tags come back after Reset.
        assertEquals(6, onEdt(() -> tagFilter().getItemCount()));
        assertEquals(normal, onEdt(() -> tagEditor().getForeground()));
        assertFalse(onEdt(() -> reset().isEnabled()));
        assertEquals(List.of(PINOUT), videos("Suggested videos panel"));
    }

    @Test
    void switchingServerStoresItAndListsOnlyItsVideos() throws Exception {
        openFromMenu();
        // Relies on the server chooser being the first JComboBox in find's depth-first order.
        JComboBox<?> servers = onEdt(() -> find(window, JComboBox.class, null));
        try {
            onEdt(() -> {
                servers.setSelectedItem("Mirror");
                return null;
            });
            assertEquals("Mirror", Preferences.userRoot().node("stm_microxplorer").get("TUTORIAL_VIDEOS_SERVER", null));
            // Mirror holds only the pinout video, so just its two tags remain and the other list
            // is empty.
            assertEquals(List.of("GPIO", "Pinout & Configuration"),
                    onEdt(() -> List.of(tagFilter().getItemAt(0), tagFilter().getItemAt(1))));
            assertEquals(2, onEdt(() -> tagFilter().getItemCount()));
            assertEquals(List.of(PINOUT), videos("Suggested videos panel"));
            assertEquals(List.of(), videos("Other videos panel"));
        } finally {
            onEdt(() -> {
                servers.setSelectedItem("YouTube");
                return null;
            });
        }
    }

    @Test
    void aNewWindowShowsItsForcedTagAndRefreshesOnTheFirstTyping() throws Exception {
        // A copy parsed from the resource, so setCurrentServer below does not touch the plug-in's
        // own DB.
        TutoVideoDB db = new ObjectMapper().readValue(getClass().getClassLoader().getResourceAsStream("tutoVideoDB.json"),
                TutoVideoDB.class);
        // A window built directly with the forced tag RCC suggests only the clock video.
        open(() -> new VideosMenuWindow(MicroXplorer.getMainFrame(), db).initFrame("RCC"));
        assertEquals(List.of(CLOCK), videos("Suggested videos panel"));
        hideWindow();

        window = null;
        db.setCurrentServer("Mirror");
        open(() -> new VideosMenuWindow(MicroXplorer.getMainFrame(), db).initFrame(null));
        // Both tags of this server contain the text, so the number of items stays the same
        onEdt(() -> {
            tagEditor().setText("o");
            return null;
        });
        assertTrue(onEdt(() -> reset().isEnabled()));
    }

    /**
     * Language 0 leaves the combo untouched, which means default captions. The link is read from
     * the last line of target/played-links.log, which the tests expect playVideo to append in the
     * test mode turned on by Host.start.
     */
    private String play(final String title, final int language) throws Exception {
        return onEdt(() -> {
            VideoChoicePanel video = find(window, VideoChoicePanel.class, title);
            if (language > 0) {
                find(video, JComboBox.class, "languageComboBox").setSelectedIndex(language);
            }
            find(video, AbstractButton.class, "Play").doClick();
            List<String> links = Files.readAllLines(Path.of("target/played-links.log"));
            return links.get(links.size() - 1);
        });
    }

    @Test
    void playOpensTheLinkAndReportsTheVideo() throws Exception {
        openFromMenu();
        // Cleared because earlier openings may already have recorded tasks.
        analytics.tasks.clear();
        assertEquals("https://www.youtube.com/embed/clockVid002?rel=0&autoplay=1&cc_load_policy=1&list=PLtutorialVideos",
                play(CLOCK, 0));
        // Playing sends task 0 with the start event name, then task 8 with the id key and the
        // video's YouTube id.
        assertEquals(List.of(List.of(0, "TutorialVideo_StartVideo"), List.of(8, List.of("TutorialVideo_ID", "clockVid002"))),
                analytics.tasks);

        // Index 2 is the pinout video's second caption language, which adds hl and cc_lang_pref
        // for ja.
        String link = play(PINOUT, 2);
        assertTrue(link.endsWith("/pinoutVid01?rel=0&autoplay=1&cc_load_policy=1&list=PLtutorialVideos&hl=ja&cc_lang_pref=ja"),
                link);
    }
}
