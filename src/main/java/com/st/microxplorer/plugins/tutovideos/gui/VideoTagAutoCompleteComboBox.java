package com.st.microxplorer.plugins.tutovideos.gui;

import com.st.components.util.StringSearchable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Editable tag filter: the items are the tags that contain the text typed in the editor.
 *
 */
public class VideoTagAutoCompleteComboBox extends JComboBox<String> {

    private final JTextComponent editorText;
    private final Color normalColor;

    private transient StringSearchable searchable;

    /** Set while the items are replaced or the text is forced, so that neither is taken as typing. */
    private boolean updating;

    /**
     * Constructor called first.
     *
     * @param tags Tags offered by the filter
     */
    public VideoTagAutoCompleteComboBox(final Set<String> tags) {
        // The tags are copied into a list, so the search order is the set's iteration order.
        searchable = new StringSearchable(new ArrayList<>(tags));
        searchable.setIgnoreCase(true);
        setEditable(true);
        // Sized for the longest tag, so that the box keeps its width while the items change.
        setPrototypeDisplayValue(tags.stream().max(Comparator.comparingInt(String::length)).orElse(""));
        editorText = (JTextComponent) getEditor().getEditorComponent();
        // Kept so that updateColor() can restore the colour after a red no-match.
        normalColor = editorText.getForeground();
        // The items are loaded before the listener is added, so the first load is never taken as
        // typing.
        filter("");
        editorText.getDocument().addDocumentListener(documentListener);
    }

    /**
     * Puts the text in the editor and filters the items at once, as typing it would later.
     *
     * @param text Text to put in the editor
     */
    public void force(final String text) {
        updating = true;
        // setItem fires document events; updating keeps them from queuing a filter, and the text
        // is then filtered once, directly.
        getEditor().setItem(text);
        updating = false;
        filter(text);
    }

    /**
     * Empties the editor and restores every tag.
     */
    public void init() {
        force("");
    }

    /**
     * Replaces the search source and reloads the items from it.
     *
     * @param newSearchable Tags to search
     */
    public void setSearchable(final StringSearchable newSearchable) {
        searchable = newSearchable;
        filter(editorText.getText());
    }

    /**
     * Shows the editor text in red while it is not empty and matches no tag.
     */
    public void updateColor() {
        String text = editorText.getText();
        boolean noMatch = !text.isEmpty() && searchable.search(text).isEmpty();
        editorText.setForeground(noMatch ? Color.RED : normalColor);
    }

    /**
     * Makes the items the tags found for the text, keeps the editor as it is and notifies the
     * action listeners.
     */
    private void filter(final String text) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(new Vector<>(searchable.search(text)));
        // A model built from a non-empty vector selects its first item; it is cleared so that no
        // tag counts as chosen.
        model.setSelectedItem(null);

        // Replacing the model puts its selected item in the editor: the edited text is put back.
        String edited = editorText.getText();
        int caret = editorText.getCaretPosition();
        updating = true;
        setModel(model);
        getEditor().setItem(edited);
        // The caret is clamped to the restored text: a caret at 4 in "CONF" stays at 4.
        editorText.setCaretPosition(Math.min(caret, edited.length()));
        updating = false;

        if (editorText.isFocusOwner() && isShowing()) {
            // Hidden then shown so the popup takes the size of the new items.
            hidePopup();
            // The popup stays hidden for empty text or when no tag matches.
            if (!edited.isEmpty() && getItemCount() > 0) {
                showPopup();
            }
        }
        // Listeners are notified on every filter, including those from force() and
        // setSearchable(), not only on typing.
        fireActionEvent();
    }

    private final transient DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(final DocumentEvent evt) {
            textChanged();
        }

        @Override
        public void removeUpdate(final DocumentEvent evt) {
            textChanged();
        }

        // Attribute changes leave the text as it is, so nothing is filtered.
        @Override
        public void changedUpdate(final DocumentEvent evt) {
        }
    };

    private void textChanged() {
        if (!updating) {
            // The editor text may not be changed inside its own notification: filter later.
            final String text = editorText.getText();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    filter(text);
                }
            });
        }
    }
}
