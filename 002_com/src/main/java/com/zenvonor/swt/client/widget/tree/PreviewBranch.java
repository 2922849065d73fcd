package com.zenvonor.swt.client.widget.tree;

/** Just an indication that the widget in the TreeItem is a branch
 *  in the preview.
 *
 */
public interface PreviewBranch {

}
