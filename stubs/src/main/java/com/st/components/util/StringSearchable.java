package com.st.components.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host application's searchable list of strings: search returns the terms that
 * contain the text.
 */
public class StringSearchable {

	private final List<String> terms;
	private boolean ignoreCase;

	public StringSearchable(List<String> terms) {
		this.terms = terms;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public List<String> search(String text) {
		String wanted = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
		List<String> found = new ArrayList<>();
		for (String term : terms) {
			if ((ignoreCase ? term.toLowerCase(Locale.ROOT) : term).contains(wanted))
				found.add(term);
		}
		return found;
	}
}
