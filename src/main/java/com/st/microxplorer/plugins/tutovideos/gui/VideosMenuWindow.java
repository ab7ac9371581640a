/*
 * Shows a modal dialog that splits the tutorial videos of the current server into suggested
 * videos, which share a tag with the tag combo box items, and all other videos. initFrame builds
 * the widgets through addComponentsToPane and applies an optional forced tag; recall resets and
 * reshows the same dialog. Server and tag changes reach refreshVideoPanels, which recomputes both
 * lists with buildVideoList and refills the panes with VideoChoicePanel instances cached per
 * video. Listeners are attached only after construction, via invokeLater, and cleanUp detaches the
 * tag listener and empties panes, lists and cache.
 */
package com.st.microxplorer.plugins.tutovideos.gui;

import com.st.components.util.StringSearchable;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoDB;
import com.st.microxplorer.plugins.tutovideos.model.TutoVideoGetters;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main window to choose what Tutorial video to see.
 *
 */
public class VideosMenuWindow extends JDialog {

    private static final Logger LOG = LogManager.getLogger(VideosMenuWindow.class.getName());

    private static final String WINDOW_TITLE = "Tutorial Videos Browser";
    private static final Border PICKLIST_OUTSIDE_BORDER = BorderFactory.createEmptyBorder(STGuiConst.resizeInt(5.0),
            STGuiConst.resizeInt(5.0), 0, 0);
    /**
     * Scaled spacing reused for pane borders, title padding and the vertical spacer placed after
     * each video panel.
     */
    private static final int GAP = STGuiConst.resizeInt(10.0);

    private final TutoVideoDB tutoVideoDB;

    /**
     * Cache of one VideoChoicePanel per video, so rebuilding the lists reuses panels instead of
     * creating them again; it is emptied only in cleanUp.
     */
    private final Map<TutoVideoGetters, VideoChoicePanel> videoChoicePanelMap = new HashMap<>();

    /**
     * Suggested videos; otherVideoList holds every remaining video of the current server. Both are
     * refilled by buildVideoList on each refresh.
     */
    private final List<TutoVideoGetters> videoList = new ArrayList<>();
    private final List<TutoVideoGetters> otherVideoList = new ArrayList<>();

    private JPanel multiVideoPane;
    private JPanel suggestedVideoPane;
    private JPanel otherVideoPane;
    private JComboBox serverComboBox;
    private VideoTagAutoCompleteComboBox tagComboBox;

    private JButton resetBtn = null;

    private JScrollPane scrollPane;

    /**
     * Editor text used for the last panel rebuild; comboBoxListener compares new text against it
     * to skip redundant rebuilds.
     */
    private String previousComboBoxItem;

    /**
     * Tag combo box item count at the last rebuild, seeded from the tag count in
     * addComponentsToPane; a change in it also triggers a rebuild.
     */
    private int previousItemCount;

    private Frame mainFrame;

    /**
     * Constructor called first.
     *
     * @param frame Main frame
     * @param db    Video DB: servers list, current server, list of videos
     */
    public VideosMenuWindow(final Frame frame, final TutoVideoDB db) {
        // The true flag makes the dialog modal, so setVisible(true) in initFrame and recall blocks
        // the caller until the dialog is hidden.
        super(frame, WINDOW_TITLE, true);
        setName(WINDOW_TITLE);
        tutoVideoDB = db;
        mainFrame = frame;
    }

    /**
     * Builds the GUI and shows the window.
     *
     * @param videoTag String to force to tag Combo Box
     */
    public void initFrame(final String videoTag) {
        // Must run first: tagComboBox, resetBtn and the panes used below are created inside this
        // call.
        addComponentsToPane(getContentPane(), videoTag);
        setMinimumSize(
                new Dimension(STGuiConst.resizeIntMin(1020.0),
                        STGuiConst.resizeIntMin(450.0)));
        setResizable(true);

        pack();
        // Center position
        setLocationRelativeTo(mainFrame);

        // The tag listener is not attached yet at this point, as it is registered through
        // invokeLater, so the panels are rebuilt here directly for the forced tag.
        if (videoTag != null) {
            tagComboBox.force(videoTag);
            refreshVideoPanels(videoTag);
        }
        // The forced tag, or an empty text, becomes the comparison base for comboBoxListener.
        previousComboBoxItem = videoTag == null ? "" : videoTag;

        // Blocks here until the modal dialog is closed.
        setVisible(true);
    }

    /**
     * Prepare the GUI again for new selection of video.
     *
     * @param videoTag String to force to tag Combo Box
     */
    public void recall(final String videoTag) {
        // The listener is detached while the combo box is reset and forced, so the panels are
        // rebuilt once, for the forced text. previousComboBoxItem is then aligned with the forced
        // text, so the next user event is compared against it.
        tagComboBox.removeActionListener(comboBoxListener);

        tagComboBox.init();

        if (videoTag == null) {
            tagComboBox.force("");
            previousComboBoxItem = "";
        } else {
            tagComboBox.force(videoTag);
            previousComboBoxItem = videoTag;
        }

        tagComboBox.addActionListener(comboBoxListener);
        // Rebuilt explicitly because the listener was detached while the text was forced.
        refreshVideoPanels(previousComboBoxItem);
        setVisible(true);
    }

    private void addComponentsToPane(final Container container, final String videoTag) {
        // Server choice
        JPanel filterPanel = new JPanel();
        container.add(filterPanel, BorderLayout.NORTH);
        filterPanel.add(new JLabel("Video server:"));
        serverComboBox = new JComboBox<>(new Vector<>(tutoVideoDB.getServerList()));
        filterPanel.add(serverComboBox);
        // Selecting the current server happens before serverComboBoxListener is attached, so it
        // does not count as a server change.
        serverComboBox.setSelectedItem(tutoVideoDB.getCurrentServer());

        filterPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(70.0), 0)));
        JLabel magnifier = new JLabel();
        magnifier.setIcon(IconsList.Search.getIcon(STGuiConst.resizeIntMax(20.0)));
        filterPanel.add(magnifier);

        // Tag autocompletable picklist
        tagComboBox = new VideoTagAutoCompleteComboBox(tutoVideoDB.getTags());
        previousItemCount = tutoVideoDB.getTags().size();
        tagComboBox.setName("tagComboBox");
        filterPanel.add(tagComboBox);

        // Indentation
        filterPanel.add(Box.createRigidArea(new Dimension(GAP, 0)));

        // Reset button
        resetBtn = createButton(IconsList.Reset.getIcon(STGuiConst.resizeIntMax(26.0)), "Reset",
                "Reset");
        // Reset is enabled only for a non-empty forced tag; createButton leaves it disabled
        // otherwise.
        resetBtn.setEnabled(videoTag != null && !videoTag.isEmpty());
        resetBtn.addActionListener(resetBtnListener);
        filterPanel.add(resetBtn);

        // Aesthetics
        filterPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 2, 0, STGraphicChart.VeryLightGray90percent.getColor()),
                BorderFactory.createEmptyBorder(0, 0, GAP, 0)));

        multiVideoPane = new JPanel();
        multiVideoPane.setLayout(new BoxLayout(multiVideoPane, BoxLayout.Y_AXIS));

        otherVideoPane = new JPanel();
        otherVideoPane.setName("Other videos panel");
        otherVideoPane.setLayout(new BoxLayout(otherVideoPane, BoxLayout.Y_AXIS));
        otherVideoPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
        suggestedVideoPane = new JPanel();
        suggestedVideoPane.setName("Suggested videos panel");
        suggestedVideoPane.setLayout(new BoxLayout(suggestedVideoPane, BoxLayout.Y_AXIS));
        suggestedVideoPane.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
        multiVideoPane.add(createListTitle("Suggested videos"));
        multiVideoPane.add(suggestedVideoPane);
        multiVideoPane.add(createListTitle("Other videos"));
        multiVideoPane.add(otherVideoPane);

        // Fill these 2 panels
        buildVideoList();
        buildVideoPanels(suggestedVideoPane, videoList);
        buildVideoPanels(otherVideoPane, otherVideoList);

        scrollPane = new JScrollPane(multiVideoPane);
        // Scrollbar speed
        scrollPane.getVerticalScrollBar().setUnitIncrement(STGuiConst.resizeInt(20.0));
        scrollPane
                .setPreferredSize(new Dimension(STGuiConst.resizeIntMin(800.0),
                        STGuiConst.resizeIntMax(650.0)));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        container.add(scrollPane, BorderLayout.CENTER);

        // Scroll to top and register the listeners once the GUI is built
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                scrollPane.getVerticalScrollBar()
                        .setValue(scrollPane.getVerticalScrollBar().getMinimum());
                tagComboBox.addActionListener(comboBoxListener);
                serverComboBox.addActionListener(serverComboBoxListener);
            }
        });
    }

    private JButton createButton(final Icon icon, final String label, final String toolTip) {
        JButton button = new JButton(icon);
        button.setRolloverIcon(icon);
        button.setSelectedIcon(icon);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        // Buttons start disabled; the caller enables them when a tag is set.
        button.setEnabled(false);
        button.setOpaque(false);
        button.setBorder(null);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        // Not focusable, so clicking the button does not take focus away from the tag combo box.
        button.setFocusable(false);
        button.setName(label);
        button.setToolTipText(toolTip);
        return button;
    }

    private Component createListTitle(final String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));
        panel.setBackground(STGraphicChart.getBlueBackgroundColor());

        JLabel label = new JLabel(title);
        label.setForeground(STGraphicChart.getBlueFontColor());
        label.setFont(STFonts.FONT_XXLARGE_BOLD);
        panel.add(label, BorderLayout.BEFORE_LINE_BEGINS);

        return panel;
    }

    private void buildVideoPanels(final JPanel videoPane, final List<TutoVideoGetters> list) {
        // Clearing first keeps panels from being added twice. A cached panel added here leaves its
        // former pane, as a Swing component has one parent, so a video can move between the
        // suggested and other lists.
        videoPane.removeAll();

        for (TutoVideoGetters tutoVideo : list) {
            JPanel singleVideoPane = getVideoChoicePanel(tutoVideo);
            videoPane.add(singleVideoPane);
            videoPane.add(Box.createRigidArea(new Dimension(0, GAP)));
        }
    }

    private void buildVideoList() {
        videoList.clear();

        // The editor text only decides whether filtering applies; matching uses every item in the
        // combo box model. For example, with items "adc" and "dma", a video tagged "dma" is
        // suggested once, as the inner loop breaks on the first matching tag.
        String editedItem = (String) tagComboBox.getEditor().getItem();

        if (editedItem != null && !editedItem.isEmpty()) {
            ListModel<String> selectedTags = tagComboBox.getModel();

            for (TutoVideoGetters tutoVideo : tutoVideoDB.getVideos()) {
                for (int i = 0; i < selectedTags.getSize(); i++) {
                    String tag = selectedTags.getElementAt(i);
                    if (tutoVideo.getTags().contains(tag)) {
                        videoList.add(tutoVideo);
                        // Add each video only once
                        break;
                    }
                }
            }
        }

        // If no one matches the current combo box item(s)
        if (videoList.isEmpty()) {
            // With no match, or an empty editor, the first video of the current server becomes the
            // only suggestion; this expects the server to list at least one video.
            videoList.add(tutoVideoDB.getVideos().get(0));
        }

        otherVideoList.clear();
        // Copy all then remove matching ones
        otherVideoList.addAll(tutoVideoDB.getVideos());
        // Other videos are all videos minus the suggested ones, kept in database order.
        otherVideoList.removeAll(videoList);
    }

    private void refreshVideoPanels(final String selectedTag) {
        // Same rule as at construction: Reset is usable only while a non-empty tag is active.
        resetBtn.setEnabled(selectedTag != null && !selectedTag.isEmpty());
        tagComboBox.updateColor();

        buildVideoList();
        buildVideoPanels(suggestedVideoPane, videoList);
        buildVideoPanels(otherVideoPane, otherVideoList);

        // Children changed after the dialog was laid out, so layout and painting must be redone.
        revalidate();
        repaint();

        // Scroll back to top once the panels are rebuilt
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                scrollPane.getVerticalScrollBar()
                        .setValue(scrollPane.getVerticalScrollBar().getMinimum());
            }
        });
    }

    private VideoChoicePanel getVideoChoicePanel(final TutoVideoGetters tutoVideo) {
        // Panels are created and filled with setContent only the first time a video is shown.
        VideoChoicePanel panel = videoChoicePanelMap.get(tutoVideo);

        if (panel == null) {
            panel = new VideoChoicePanel(tutoVideoDB, tutoVideo);
            panel.setContent();
            videoChoicePanelMap.put(tutoVideo, panel);
        }

        return panel;
    }

    private final transient ActionListener serverComboBoxListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
            JComboBox cb = (JComboBox) evt.getSource();
            String serverName = (String) cb.getSelectedItem();
            // Nothing happens when the already current server is reselected. A new choice is saved
            // under the user preferences node so it persists, then the database and the tag
            // suggestions switch to it.
            if (!serverName.equals(tutoVideoDB.getCurrentServer())) {
                Preferences.userRoot().node("stm_microxplorer").put("TUTORIAL_VIDEOS_SERVER", serverName);

                tutoVideoDB.setCurrentServer(serverName);

                tagComboBox.init();
                StringSearchable searchable = new StringSearchable(new ArrayList<>(tutoVideoDB.getTags()));
                searchable.setIgnoreCase(true);
                // Tag search for autocompletion ignores letter case.
                tagComboBox.setSearchable(searchable);

                // Refresh without any tag filter
                refreshVideoPanels("");
            }
        }
    };

    private final transient ActionListener comboBoxListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
            JComboBox cb = (JComboBox) evt.getSource();
            // The editor text is read, not the selected item, so typed text that is not in the
            // list is also compared.
            String editedItem = (String) cb.getEditor().getItem();
            int itemCount = cb.getItemCount();

            // Refresh only if the edited text changed or the number of items changed
            // (e.g. after selecting a new server)
            if ((previousComboBoxItem != null && !previousComboBoxItem.equals(editedItem))
                    || previousItemCount != itemCount) {
                previousComboBoxItem = editedItem;
                previousItemCount = itemCount;

                refreshVideoPanels(editedItem);
            }
        }
    };

    private final transient ActionListener resetBtnListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
            // Only the combo box is reset here; the panels follow through comboBoxListener, which
            // rebuilds them when the editor text or item count differs from the last refresh.
            tagComboBox.init();
        }
    };

    /**
     * Call only after initFrame, since it uses the panes and combo box built there.
     */
    public void cleanUp() {
        suggestedVideoPane.removeAll();
        otherVideoPane.removeAll();
        multiVideoPane.removeAll();

        // Each cached panel gets its own cleanUp before the cache is cleared.
        for (VideoChoicePanel panel : videoChoicePanelMap.values()) {
            panel.cleanUp();
        }

        videoChoicePanelMap.clear();
        videoList.clear();
        otherVideoList.clear();

        // The listener is detached first, so removing the items cannot rebuild the panes just
        // emptied.
        tagComboBox.removeActionListener(comboBoxListener);
        tagComboBox.removeAllItems();
    }
}
