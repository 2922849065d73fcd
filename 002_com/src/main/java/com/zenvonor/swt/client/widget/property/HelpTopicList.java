/*
 * An ordered list of HelpTopic entries with convenience adders and an equality test that only
 * accepts another HelpTopicList. The string overload wraps the display text in a TransText with an
 * empty second part before it builds the topic.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.widget.TransText;

import java.util.ArrayList;

public class HelpTopicList extends ArrayList<HelpTopic>{
	
    private static final long serialVersionUID = 1159464152058301878L;

	public void addItem(String display, String helpID) {
		addItem(new TransText(display, ""), helpID);
	}

	public void addItem(TransText display, String helpID) {
		add(new HelpTopic(display, helpID));
	}
	
	public void addItem(HelpTopic item) {
		add(item);
	}
	
	@Override
	public int hashCode() {
		// Reuses ArrayList's element-based hash, which gives equal lists of equal topics the same
		// hash.
		int result = super.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
        HelpTopicList candidate;
        // A failed cast returns false, so a plain list holding the same topics does not equal this
        // one.
        try {
            candidate = (HelpTopicList)obj;
        }
        catch (ClassCastException exc) {
        	return false;
        }
        // Lists of different sizes are unequal at once. Otherwise topics are compared pairwise in
        // order, so the same topics in a different order are not equal.
        int thisLength = size();
        int candLength = candidate.size();
        if (thisLength != candLength) {
        	return false;
        }
        for (int currItem = 0; currItem < thisLength; currItem++) {
        	HelpTopic thisItem = get(currItem);
        	HelpTopic candItem = candidate.get(currItem);
        	if (!thisItem.equals(candItem)) {
        		return false;
        	}
        }
		return true;
	}



}
