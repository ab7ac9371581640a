/*
 * Builds one row of the tutorial-video list from a video and the DB, with the thumbnail on the
 * west, a text column in the centre, and an optional caption-language combo above the Play button
 * on the east. The constructor only stores the DB and the video. setContent must run before the
 * panel shows anything and before cleanUp, because it creates the components that cleanUp
 * detaches. A click on the thumbnail and a click on Play both go through play(), which turns the
 * combo selection back into a caption language code and passes the resulting link to
 * TutoVideosMain.playVideo. getOS is a separate static helper that classifies the os.name
 * property.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.tutovideos.TutoVideosMain;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoGetters;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One video of the browser's lists: thumbnail, title, date, duration, description, caption
 * language choice and Play button.
 *
 */
public class VideoChoicePanel extends JPanel {

    /**
     * First entry of the caption combo, at index 0. Selecting it makes play pass a null language
     * when the link is built.
     */
    private static final String DEFAULT_LANGUAGE = "Default captions";
    /**
     * Used as the BorderLayout horizontal gap, the strut heights and the bottom margin. GAP / 2 is
     * integer division, so 10 gives 5.
     */
    private static final int GAP = STGuiConst.resizeInt(10.0);
    private static final int TEXT_WIDTH = STGuiConst.resizeInt(500.0);

    /**
     * Running systems told apart to open a video.
     */
    public enum OS {
        /** Windows. */
        WINDOWS,
        /** Linux. */
        LINUX,
        /** macOS. */
        MAC,
        /** Any other system. */
        OTHER
    }

    /**
     * Supplies the display names of caption language codes and the playlist id that goes into
     * every link.
     */
    private final TutoVideoDB tutoVideoDB;
    private final TutoVideoGetters video;

    /**
     * Created only when the video has at least one caption language. It stays null otherwise,
     * which is why play checks it.
     */
    private JComboBox<String> languageComboBox;
    /**
     * Both this and thumbnail are set by setContent, and cleanUp dereferences both without a null
     * check, so cleanUp must come after setContent.
     */
    private JButton playBtn;
    private JLabel thumbnail;

    /**
     * Constructor called first.
     *
     * @param db    Video DB: playlist id and caption language names
     * @param video Video shown by this panel
     */
    public VideoChoicePanel(final TutoVideoDB db, final TutoVideoGetters video) {
        super(new BorderLayout(GAP, 0));
        tutoVideoDB = db;
        this.video = video;
        // Naming the panel by its title lets callers find a row by name, as the browser tests do
        // to read the lists and click Play.
        setName(video.getTitle());
    }

    /**
     * Tells the running system from the os.name property.
     *
     * @return Running system
     */
    public static OS getOS() {
        // The empty default means a missing os.name gives OTHER instead of throwing. Locale.ROOT
        // keeps the lowercasing independent of the default locale, so "Mac OS X" becomes "mac os
        // x" and gives MAC.
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (osName.startsWith("windows")) {
            return OS.WINDOWS;
        } else if (osName.startsWith("mac")) {
            return OS.MAC;
        } else if (osName.startsWith("linux")) {
            return OS.LINUX;
        }
        // A name matching none of the three prefixes, such as "FreeBSD", ends up here.
        return OS.OTHER;
    }

    /**
     * Fills the panel from the video.
     */
    public void setContent() {
        thumbnail = new JLabel(video.imageIcon());
        // The hand cursor and the listener make the thumbnail act as a second Play button.
        thumbnail.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        thumbnail.addMouseListener(thumbnailListener);
        add(thumbnail, BorderLayout.WEST);

        JPanel textPane = new JPanel();
        textPane.setLayout(new BoxLayout(textPane, BoxLayout.Y_AXIS));
        JLabel title = new JLabel(video.getTitle());
        // Bold and two points larger than the label's inherited font, so a 12-point font becomes
        // 14.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 2));
        textPane.add(title);
        Duration duration = video.parseDuration();
        // A 125-second duration prints "2:05". toMinutes is not capped at 59, so 1 h 5 min prints
        // "65:00".
        textPane.add(new JLabel("Published " + video.publicationDate() + "   Duration "
                + String.format("%d:%02d", duration.toMinutes(), duration.toSecondsPart())));
        textPane.add(Box.createVerticalStrut(GAP / 2));
        // HTML with a fixed width lets the description wrap inside the list.
        textPane.add(new JLabel("<html><body style='width: " + TEXT_WIDTH + "px'>"
                + video.getDescription().replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")
                + "</body></html>"));
        add(textPane, BorderLayout.CENTER);

        JPanel choicePane = new JPanel();
        choicePane.setLayout(new BoxLayout(choicePane, BoxLayout.Y_AXIS));
        List<String> captionLanguages = video.getCaptionLanguages();
        // A null or empty list adds neither the combo nor its strut, so the Play button stands
        // alone in the column.
        if (captionLanguages != null && !captionLanguages.isEmpty()) {
            languageComboBox = new JComboBox<>();
            languageComboBox.setName("languageComboBox");
            // This default entry shifts every language one index down, which play undoes with
            // index - 1.
            languageComboBox.addItem(DEFAULT_LANGUAGE);
            for (String code : captionLanguages) {
                // A code missing from the DB's language map is shown as the code itself, so an
                // unmapped "ja" appears as "ja".
                languageComboBox.addItem(tutoVideoDB.getLanguagesMap().getOrDefault(code, code));
            }
            // Caps the combo at its preferred size so the vertical BoxLayout does not stretch it.
            languageComboBox.setMaximumSize(languageComboBox.getPreferredSize());
            choicePane.add(languageComboBox);
            choicePane.add(Box.createVerticalStrut(GAP));
        }
        playBtn = new JButton("Play");
        playBtn.setName("Play");
        // The same listener instance is kept in a field so cleanUp can remove it.
        playBtn.addActionListener(playBtnListener);
        choicePane.add(playBtn);
        add(choicePane, BorderLayout.EAST);

        // The bottom margin separates this row from the next one when rows are stacked in a list.
        setBorder(BorderFactory.createEmptyBorder(0, 0, GAP, 0));
    }

    /**
     * With no combo, or with index 0 selected, language stays null. Index 2 picks
     * getCaptionLanguages().get(1). The video builds the link from that code and the DB's playlist
     * id, and the link goes to playVideo together with the video's YouTube id.
     */
    private void play() {
        String language = null;
        if (languageComboBox != null && languageComboBox.getSelectedIndex() > 0) {
            // The languages follow the default entry, in the order of the video's caption languages.
            language = video.getCaptionLanguages().get(languageComboBox.getSelectedIndex() - 1);
        }
        TutoVideosMain.playVideo(video.link(language, tutoVideoDB.getYouTubePlaylistId()), video.getYoutubeId());
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist by the time
     * setContent registers them. transient leaves them out of the panel's serialized form.
     */
    private final transient ActionListener playBtnListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
            play();
        }
    };

    /**
     * A click with any mouse button on the thumbnail plays the video, the same as Play.
     */
    private final transient MouseListener thumbnailListener = new MouseAdapter() {
        @Override
        public void mouseClicked(final MouseEvent evt) {
            play();
        }
    };

    /**
     * Removes the listeners and the components of the panel.
     */
    public void cleanUp() {
        playBtn.removeActionListener(playBtnListener);
        thumbnail.removeMouseListener(thumbnailListener);
        // Drops every child component. A later setContent call builds them all anew.
        removeAll();
    }
}
