package com.zenvonor.swt.client.widget.dnd;

import com.google.gwt.user.client.ui.TreeItem;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.tree.PreviewBranch;
import com.zenvonor.swt.client.widget.tree.SwtTreeItemPreviewWrapper;

/**
 * A drop controller version of the tree item that takes place in a preview tree set.
 * 
 */
public class SwtPreviewTreeItemDropController extends SwtTreeItemDropController {
    /**
     * The wrapper is kept with its own type so getDropBranch can check it.
     */
    private final SwtTreeItemPreviewWrapper dropTarget;

    /**
     * Create a new instance for this controller.
     * 
     * @param dropTarget the drop target of this controller
     * @param swtWidget the swtWidget associated to this controller
     */
    public SwtPreviewTreeItemDropController(SwtTreeItemPreviewWrapper dropTarget,
            SwtWidget swtWidget) {
        super(dropTarget, swtWidget);
        this.dropTarget = dropTarget;
    }

    @Override
    protected TreeItem getDropBranch() {
        // A PreviewBranch takes drops into its own tree item. Any other wrapper passes them to its
        // parent item, making the dropped item a sibling.
        if (dropTarget instanceof PreviewBranch) {
            return dropTarget.getTreeItem();
        } else {
            return dropTarget.getTreeItem().getParentItem();
        }
    }
}
