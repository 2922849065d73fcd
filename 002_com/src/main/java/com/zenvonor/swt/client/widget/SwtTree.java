package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasFocus;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.SourcesFocusEvents;
import com.google.gwt.user.client.ui.SourcesKeyboardEvents;
import com.google.gwt.user.client.ui.SourcesTreeEvents;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.TreeListener;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.WidgetCollection;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.dnd.SwtTreeDropController;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TreeStateProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;
import com.zenvonor.swt.client.widget.tree.SwtPreviewBranchWidgetPanel;
import com.zenvonor.swt.client.widget.tree.SwtTreeItem;
import com.zenvonor.swt.client.widget.tree.SwtTreeItemPreviewWrapper;
import com.zenvonor.swt.client.widget.tree.SwtTreeItemTreeviewWrapper;
import com.zenvonor.swt.client.widget.tree.TreeHelper;
import com.zenvonor.swt.client.widget.tree.TreeViewWidget;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Composite Widget containing the Tree.
 */
public class SwtTree extends AbstractSwtWidget implements EventListener,
        SourcesFocusEvents, HasFocus, SourcesKeyboardEvents, HasWidgets,
        SpecialHasWidgetsForTreeView, TreeViewWidget, SourcesTreeEvents,
        HasDropController, SourcesCancellableFocusEvents {

    /**
     * The root branch is always inserted at this index, and the tree state property reads the item
     * here.
     */
    private static final int ROOT_TREEITEM_INDEX = 0;
    private static final Collection<Property> WIDGET_PROPERTIES;

    static {
        // The defaults are copied into a fresh set. An added property that is already among the
        // defaults stays a single entry.
        Set<Property> properties = new HashSet<Property>(
                AbstractSwtWidget.getDefaultProperties());

        properties.add(WidthProperty.getInstance());
        properties.add(CaptionProperty.getInstance());
        properties.add(TabIndexProperty.getInstance());
        properties.add(AccessKeyProperty.getInstance());
        properties.add(TreeStateProperty.getInstance());

        // This collection is shared by every instance and cannot be modified, so getProperties()
        // callers cannot alter it.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    private final CustomTree tree;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;
    private TreeEventForwarder treeEventForwarder;
    private Caption captionProperty;
    private DropController dropController;
    private PickupDragController dragController;
    private Map<String, SwtEvent> events;
    private Map<String, SwtWidget> widgets;
    private boolean isTreeInPreviewMode;
    private boolean isDNDTree = true;
    TreeItem rootBranch;
    TreeHelper helper;

    /**
     * Creates the SwtTree using the default values and style.
     */
    public SwtTree() {
        // By default the tree starts in preview mode with drag-and-drop enabled.
        this(null, null, true, true);
    }

    /**
     * Creates the SwtTree using the default values and style.
     *
     * @param isTreeItemInPreviewMode indicates whether tree node
     * widget should be in preview mode or not.
     */
    public SwtTree(final boolean isTreeItemInPreviewMode) {
        // Drag-and-drop stays enabled here.
        this(null, null, isTreeItemInPreviewMode);
    }

    /**
     * Creates the SwtTree widget.
     *
     * @param widgetKey the widgets key.
     * @param errorStack the errorStack used to display selection errors.
     */
    public SwtTree(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
        this(widgetKey, errorStack, true, true);
    }

    /**
     * Creates the SwtTree widget.
     *
     * @param widgetKey the widgets key.
     * @param errorStack the errorStack used to display selection errors.
     * @param isTreeItemInPreviewMode indicates whether tree node
     * widget should be in preview mode or not.
     */
    public SwtTree(final WidgetKey widgetKey, final SwtErrorStack errorStack,
            final boolean isTreeItemInPreviewMode) {
        this(widgetKey, errorStack, isTreeItemInPreviewMode, true);
    }

    /**
     * Creates the SwtTree widget.
     *
     * @param widgetKey the widgets key.
     * @param errorStack the errorStack used to display selection errors.
     * @param isTreeItemInPreviewMode indicates whether tree node
     * widget should be in preview mode or not.
     * @param isDNDTree boolean flag to initialize widget as draggable
     */
    public SwtTree(final WidgetKey widgetKey, final SwtErrorStack errorStack,
            final boolean isTreeItemInPreviewMode, boolean isDNDTree) {
        super(widgetKey, errorStack);
        // The mode flags and the helper must be set before init(), because init() reads both flags
        // and setupTree() inserts the root branch through the helper.
        this.isTreeInPreviewMode = isTreeItemInPreviewMode;
        this.isDNDTree = isDNDTree;
        tree = new CustomTree();
        helper = new TreeHelper(this);
        init();
    }

    /**
     * Returns true if tree item is in preview mode else false
     *
     * @return boolean
     */
    public boolean getTreeInPreviewMode() {
        return isTreeInPreviewMode;
    }

    private void init() {
        initWidget(tree);
        tree.setStyleName("swt-Tree");

        // Without drag-and-drop no root branch is created, and rootBranch stays null.
        if (isDNDTree) {
            setupTree();
        }

        initEventForwarders();
        initEvents();
        setupPropertyDefaultValues();
        // A debug ID is assigned only when the widget key carries a non-empty ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    /**
     * Initializes the events.
     */
    private void initEvents() {

        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        events = new HashMap<String, SwtEvent>();
        // Events are keyed by their editor tag name. Two events with the same tag name would keep
        // only the last one put.
        events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
        events.put(focusEvent.getEditor().getTagName(), focusEvent);
        events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
        events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
        events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
        events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
    }

    private void initEventForwarders() {
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        keyboardEventForwarder = new KeyboardEventForwarder(this);
        treeEventForwarder = new TreeEventForwarder(this);
        tree.addFocusListener(focusEventForwarder);
        tree.addKeyboardListener(keyboardEventForwarder);
        tree.addTreeListener(treeEventForwarder);
    }

    /**
     * Creates the root branch of the tree.
     */
    private void setupTree() {
        // The same caption text is used for the root node widget and for the tree item label.
        String rootNodeCaption = "lblRoot";
        if (isTreeInPreviewMode) {
            SwtPreviewBranchWidgetPanel rootBranchWidget = new SwtPreviewBranchWidgetPanel(
                    rootNodeCaption);
            // A null parent places the root at the top level, at index 0. setTargetBranch can only
            // run after insert returns the new item.
            rootBranch = insert(null, rootBranchWidget, ROOT_TREEITEM_INDEX,
                    rootNodeCaption, false);
            rootBranchWidget.setTargetBranch(rootBranch);
        } else {
            SwtTreeItemTreeviewWrapper rootBranchWidget = new SwtTreeItemTreeviewWrapper(
                    rootNodeCaption);
            rootBranch = insert(null, rootBranchWidget, ROOT_TREEITEM_INDEX,
                    rootNodeCaption, false);
            rootBranchWidget.setTargetBranch(rootBranch);
        }
    }

    /**
     * Adds the treeitem to the tree.
     *
     * @see com.google.gwt.user.client.ui.Tree#addItem(com.google.gwt.user.client.ui.TreeItem)
     *
     * @param item the treeitem to add.
     */
    @Override
    public void addItem(final TreeItem item) {
        tree.addItem(item);
    }

    /**
     * Removes the treeitem from the tree.
     *
     * @see com.google.gwt.user.client.ui.Tree#removeItem(com.google.gwt.user.client.ui.TreeItem)
     *
     * @param item the treeitem to remove.
     */
    public void removeItem(final TreeItem item) {
        tree.removeItem(item);
    }

    /**
     * Returns the TreeItem at an index.
     *
     * @see com.google.gwt.user.client.ui.Tree#getItem(int)
     *
     * @param index the index location of the TreeItem.
     *
     * @return the TreeItem at an index.
     */
    @Override
    public TreeItem getItem(final int index) {
        return tree.getItem(index);
    }

    /**
     * Returns the number of items in the tree.
     *
     * @see com.google.gwt.user.client.ui.Tree#getItemCount()
     *
     * @return the number of items in the tree.
     */
    public int getItemCount() {
        return tree.getItemCount();
    }

    /**
     * Removes the widget.
     *
     * @see com.google.gwt.user.client.ui.Tree#remove(com.google.gwt.user.client.ui.Widget)
     *
     * @param widget the widget to remove.
     *
     * @return true if the widget was removed.
     */
    public boolean remove(final Widget widget) {
        // A widget that is not found gives index -1. Nothing is removed, and the result is false.
        int index = getWidgetIndex(widget);
        if (index >= 0) {
            remove(index);
        }
        return index >= 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDragDrop(
            final PickupDragController dragController, final String style) {
        addDragDrop(dragController, new SwtTreeDropController(this), style);
    }

    /**
     * Removes and adds the given dragController - dropController pair.
     *
     * @param dragController The dragController to remove and the parent
     *                       dragController.
     * @param dropController The dropController to remove and the parent
     *                       dropController.
     * @param style The style to add.
     */
    public void addDragDrop(final PickupDragController dragController,
            final SwtTreeDropController dropController, final String style) {
        // The old pair must be unregistered while the fields still hold it, so this call comes
        // before the fields are overwritten.
        removeDragDrop();
        this.dragController = dragController;
        this.dropController = dropController;

        // A null or empty style leaves the current style name unchanged.
        if (null != style && !style.isEmpty()) {
            setStyleName(style);
        }

        // Registration happens only when both controllers are non-null. The fields are stored
        // either way, so a half-null pair makes a later removeDragDrop() return early.
        if (null != dragController && null != dropController) {
            dragController.registerDropController(dropController);
            // Registering a controller pair turns drag-and-drop mode on, even for a tree built
            // without it.
            isDNDTree = true;
            Widget rootBranchWidget = null == rootBranch ? null : rootBranch.getWidget();
            // The root branch widget is given the same drag controller and style, so drops onto
            // the root node are handled as well.
            if (rootBranchWidget instanceof HasDropController) {
                ((HasDropController) rootBranchWidget).addDragDrop(
                        dragController, style);
            }
        }
    }

    /**
     * Removes pickup and drop controller.
     */
    @Override
    public void removeDragDrop() {
        // This does nothing unless both controllers are set. The controller fields are not cleared
        // after unregistering.
        if (null == dropController || null == dragController) {
            return;
        }

        Widget rootBranchWidget = null == rootBranch ? null : rootBranch.getWidget();
        if (rootBranchWidget instanceof HasDropController) {
            ((HasDropController) rootBranchWidget).removeDragDrop();
            if (isTreeInPreviewMode) {
                // In preview mode, every child of the root branch is expected to hold a
                // SwtTreeItemPreviewWrapper. A different child widget makes this cast throw.
                int previewWrapperCount = rootBranch.getChildCount();
                for (int i = 0; i < previewWrapperCount; ++i) {
                    ((SwtTreeItemPreviewWrapper) rootBranch.getChild(i)
                            .getWidget()).removeDragDrop();
                }
            }
        }
        dragController.unregisterDropController(dropController);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Getter for the Designer Name.
     * @return String type name.
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.TREE.getTypeName();
    }

    /**
     * Getter for the Designer Tooltip.
     * @return String tooltip.
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.TREE.getTooltip();
    }

    /**
     * Getter for the Designer Image.
     * @return BundledImage designer image.
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTTREE;
    }

    /**
     * Getter for the Designer Category.
     * @return WidgetCategory designer category.
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.LISTSANDMENUS;
    }

    /**
     * Used to get a SwtWidgetCreator for this widget.
     * @return SwtWidgetCreator
     */
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtTreeCreator();
    }

    private static class SwtTreeCreator implements SwtWidgetCreator {

        @Override
        public SwtWidget createWidget(final WidgetKey widgetKey,
                final SwtErrorStack errorStack) {
            return new SwtTree(widgetKey, errorStack);
        }
    }

    /**
     * Getter for the caption.
     * @return Caption caption.
     */
    public Caption getCaption() {
        return captionProperty;
    }

    /**
     * Setter for the Caption.
     * @param text the captions text.
     * @param isHTML true if the text contains html.
     */
    public void setCaption(final String text, final boolean isHTML) {
        setCaption(new Caption(text, isHTML));
    }

    /**
     * Setter for the Caption.
     * @param caption the captions text.
     */
    public void setCaption(final Caption caption) {
        setClientProperty(CaptionProperty.getInstance(), caption);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPropertyValue(final Property property,
            final Object newValue) {

        // Properties shared with all widgets are handled by the base class first. A true result
        // means the value was consumed there.
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }

        if (property.equals(CaptionProperty.getInstance())) {
            // newValue must be a non-null Caption, because its text is read on the next line.
            Caption caption = (Caption) newValue;
            captionProperty = caption;
            setTreeItemDisplayText(captionProperty.getText(),
                    caption.isHTML());

        } else if (property.equals(TreeStateProperty.getInstance())) {
            // newValue must be a Boolean, and the tree must have at least one item. The open state
            // is changed with events fired, so tree listeners see the expand or collapse.
            tree.getItem(ROOT_TREEITEM_INDEX).setState(
                    ((Boolean) newValue).booleanValue(), true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-Tree");
        // The default tab index is read from the underlying tree, which initWidget has already set
        // up.
        setPropertyDefaultValue(TabIndexProperty.getInstance(), getTabIndex());
    }

    @Override
    public void addBeforeFocusListener(final BeforeFocusListener listener) {
        focusEventForwarder.addBeforeFocusListener(listener);
    }

    @Override
    public void removeBeforeFocusListener(final BeforeFocusListener listener) {
        focusEventForwarder.removeBeforeFocusListener(listener);
    }

    @Override
    public void addFocusListener(final FocusListener listener) {
        focusEventForwarder.addFocusListener(listener);
    }

    public void removeFocusListener(final FocusListener listener) {
        focusEventForwarder.removeFocusListener(listener);
    }

    @Override
    public int getTabIndex() {
        return tree.getTabIndex();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAccessKey(final char key) {
        setClientProperty(AccessKeyProperty.getInstance(), key);
    }

    @Override
    public void setFocus(final boolean focused) {
        tree.setFocus(focused);
    }

    /**
     * Sets the open state of the root tree item.
     * @param state true to open the root tree item.
     */
    public void setState(final boolean state) {
        // The open state goes through the property system, which applies it to the root item.
        setClientProperty(TreeStateProperty.getInstance(), state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTabIndex(final int index) {
        setClientProperty(TabIndexProperty.getInstance(), index);
    }

    @Override
    public void addKeyboardListener(final KeyboardListener listener) {
        keyboardEventForwarder.addKeyboardListener(listener);
    }

    public void removeKeyboardListener(final KeyboardListener listener) {
        keyboardEventForwarder.removeKeyboardListener(listener);
    }

    /**
     * Returns the event that has the given event name.
     * @param eventName The name of the event to return.
     * @return SwtEvent
     */
    public SwtEvent getEvent(final String eventName) {
        return events.get(eventName);
    }

    /**
     * Returns all the events.
     * @return Map<String, SwtEvent>
     */
    public Map<String, SwtEvent> getEvents() {
        return events;
    }

    /**
     * Getter for the widget at index of the treeitem.
     * @param index index of the widget.
     * @return Widget the widget object.
     */
    @Override
    public Widget getWidget(final int index) {
        // In drag-and-drop mode, indexes count the children of the root branch, not the top-level
        // items. A SwtTreeItem node is unwrapped to its user object. With a root but no children,
        // the result is null for any index.
        if (isDNDTree) {
            Widget widget = null;
            TreeItem rootTreeItem = getRootTreeItem();
            if (rootTreeItem != null) {
                if (rootTreeItem.getChildCount() > 0) {
                    Widget tempWidget = rootTreeItem.getChild(index).getWidget();
                    if (tempWidget instanceof SwtTreeItem) {
                        widget = (Widget) ((SwtTreeItem) tempWidget)
                                .getUserObject();
                    } else {
                        widget = tempWidget;
                    }
                } else {
                    widget = null;
                }
            }

            return widget;
        } else {
            return tree.getItem(index).getWidget();
        }
    }

    /**
     * Returns the number of widgets in the tree.
     * @see com.google.gwt.user.client.ui.Tree#getWidgetCount() getWidgetCount
     * @return the number of widgets in the tree.
     */
    @Override
    public int getWidgetCount() {
        // In drag-and-drop mode the root branch itself is not counted, only its children. For
        // example, a root with three children gives 3.
        int count = 0;
        if (isDNDTree) {
            TreeItem rootTreeItem = getRootTreeItem();
            if (rootTreeItem != null) {
                count = getRootTreeItem().getChildCount();
            } else {
                count = 0;
            }
        } else {
            count = getItemCount();
        }

        return count;
    }

    /**
     * Gets the index of the given widget among the children of the root item.
     *
     * @see com.google.gwt.user.client.ui.Tree#getWidgetIndex(com.google.gwt.user.client.ui.Widget)
     *
     * @param child the widget to look up.
     *
     * @return the index of the widget, or -1 if it is not found.
     */
    @Override
    public int getWidgetIndex(final Widget child) {

        // Only the direct children of the root item are searched, in both modes. A widget nested
        // deeper, or the root's own widget, gives -1.
        TreeItem rootTreeItem = getRootTreeItem();
        Widget currentChild;
        if (rootTreeItem != null) {
            int treeItemCount = rootTreeItem.getChildCount();
            for (int index = 0; index < treeItemCount; index++) {
                currentChild = rootTreeItem.getChild(index).getWidget();
                if (currentChild == child) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the root tree item, or null if the tree has no items.
     */
    private TreeItem getRootTreeItem() {
        if (tree.getItemCount() > 0) {
            return tree.getItem(0);
        } else {
            return null;
        }
    }

    /**
     * Removes the widget at the given index.
     * @param index The index of the widget to remove.
     *
     * @return true if the widget at the given index was removed.
     */
    public boolean remove(final int index) {
        if (isDNDTree) {
            TreeItem rootTreeItem = getRootTreeItem();
            // An index that is negative or not below the root's child count returns false and
            // changes nothing.
            if (rootTreeItem != null && rootTreeItem.getChildCount() > index
                    && index >= 0) {
                // The node widget is detached from its parent before its tree item is removed.
                Widget widget = rootTreeItem.getChild(index).getWidget();
                widget.removeFromParent();
                rootTreeItem.getChild(index).remove();
                return true;
            }
            return false;
        } else {
            return tree.remove(getWidget(index));
        }
    }

    /**
     * returns the rootwidget
     */
    public HasWidgets getActualHasWidgets() {
        // The root branch's user object must be a HasWidgets or null, or this cast throws.
        return (HasWidgets) rootBranch.getUserObject();
    }

    public void setActualHasWidget(HasWidgets actualWidget) {
        rootBranch.setUserObject(actualWidget);
    }

    /**
     * Sets the widgets map.
     * @param widgets the widgets map.
     */
    public void setWidgetList(Map<String, SwtWidget> widgets) {
        this.widgets = widgets;
    }

    /**
     * Privide an implementation to add to root branch.
     * @param w - Widget to add
     */
    @Override
    public void add(Widget w) {
        if (isDNDTree) {
            // The new widget is appended after the root's current children. In drag-and-drop mode
            // getWidgetCount() is the root's child count, so for example 2 children give insert
            // index 2.
            helper.insert(rootBranch, w, getWidgetCount(), "", false);
        } else {
            tree.add(w);
        }
    }

    /**
     * Removes all the widgets from the tree.
     *
     * @see com.google.gwt.user.client.ui.Tree#clear() clear
     */
    @Override
    public void clear() {
        // This removes every item, the root branch included. The rootBranch field still refers to
        // the removed item afterwards.
        tree.clear();
    }

    /**
     * Iterates thru all the widgets in the tree.
     * @see com.google.gwt.user.client.ui.Panel#iterator() iterator
     * @return Iterator of com.google.gwt.user.client.ui.Widget objects
     */
    @Override
    public Iterator<Widget> iterator() {
        //Return the user object if SWT tree is in preview mode.
        if (isTreeInPreviewMode) {
            // Preview mode iterates the user objects of the root's children, not the wrapper
            // widgets the tree holds. Each user object must be a Widget.
            return getTreeItemWidgets().iterator();
        }
        return tree.iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateCaption(Map<String, SwtWidget> widgets) {
        this.widgets = widgets;
        helper.updateTreeItemCaption(widgets);
    }

    /**
     * Removes the tree item whose user object is the given widget.
     * @param userObjectWidget the user object widget.
     */
    public void removeTreeItemHavingWidget(final Widget userObjectWidget) {
        Object userObject = null;
        for (Widget w : tree) {
            if (w instanceof SwtTreeItemTreeviewWrapper) {
                userObject = ((SwtTreeItemTreeviewWrapper) w).getUserObject();
                if (userObject == userObjectWidget) {
                    // When the user widget sits inside a preview wrapper, that wrapper also loses
                    // its drag-and-drop and is detached, before the treeview wrapper is removed.
                    if (userObjectWidget.getParent() instanceof SwtTreeItemPreviewWrapper) {
                        ((SwtTreeItemPreviewWrapper) userObjectWidget.getParent())
                                .removeDragDrop();
                        ((SwtTreeItemPreviewWrapper) userObjectWidget.getParent())
                                .removeFromParent();
                    }
                    ((SwtTreeItemTreeviewWrapper) w).removeDragDrop();

                    ((SwtTreeItemTreeviewWrapper) w).removeFromParent();
                    // Only the first wrapper whose user object matches is removed.
                    break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reloadBranch(final TreeItem branch) {
        helper.reloadBranch(branch);
    }

    /**
     * {@inheritDoc}. Not used by this widget.
     */
    @Override
    public List<Widget> getWidgets() {
        // Callers receive null, not an empty list.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleWidgetDroppedInTreeView(final Widget widget,
            final int beforeIndex) {
        // The dropped widget becomes a child of the root branch, placed before the given index.
        insert(rootBranch, widget, beforeIndex, "", false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, SwtWidget> getSwtWidgets() {
        return widgets;
    }

    /**
     * Gets whether the widget is in Tree View or
     * Treeview Preview Mode.
     * {@inheritDoc}
     */
    @Override
    public boolean isTreeView() {
        return !isTreeInPreviewMode;
    }

    /**
     * Adds the widget as a new item of the tree.
     * @param widget the widget to add.
     * @return TreeItem the created item.
     */
    @Override
    public TreeItem addItem(Widget widget) {
        return tree.addItem(widget);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Widget getWidget() {
        return tree;
    }

    /**
     * Inserts the user defined widget in to the current branch
     * at designated index meanwhile wraps the user defined widget
     * with TreeItemPeviewWrapper.
     *
     * @return TreeItem
     */
    @Override
    public TreeItem insert(final TreeItem parentTreeItem,
            final Widget widget, final int atIndex,
            final String treeItemLabel, final boolean isPreviewToTreeView) {
        return helper.insert(parentTreeItem, widget, atIndex, treeItemLabel,
                isPreviewToTreeView);
    }

    private void setTreeItemDisplayText(final String displayText,
            final boolean hasHTMLTags) {
        // This assumes the tree has a top-level item at index 0. The text is set only when that
        // item's widget is a SwtTreeItem.
        Widget rootWidget = tree.getItem(0).getWidget();
        if (rootWidget instanceof SwtTreeItem) {
            SwtTreeItem displayWidget = ((SwtTreeItem) rootWidget);
            displayWidget.setDisplayText(displayText);
        }
    }

    private WidgetCollection getTreeItemWidgets() {

        WidgetCollection widgetCollection = new WidgetCollection(this);
        int childCount = rootBranch.getChildCount();
        Object widget;
        for (int index = 0; index < childCount; index++) {
            // The user object is cast to Widget, so a non-Widget user object throws
            // ClassCastException.
            widget = rootBranch.getChild(index).getUserObject();
            widgetCollection.add((Widget) widget);
        }
        return widgetCollection;
    }

    private class CustomTree extends Tree {

        /**
         * Remove the widget.
         *
         * @param w the widget that needs to be removed.
         * @return boolean returns true if widget is successfully removed,
         * false otherwise.
         */
        @Override
        public boolean remove(final Widget w) {
            // The SwtTree-level removal runs first, then the widget is removed from the underlying
            // tree.
            SwtTree.this.remove(w);
            return super.remove(w);
        }

        @Override
        public void onBrowserEvent(final Event event) {
            // A mouse-down is stopped from bubbling to enclosing elements before the tree handles
            // it. All other events go straight to the normal tree handling.
            switch (DOM.eventGetType(event)) {
                case Event.ONMOUSEDOWN:
                    event.cancelBubble(true);
                    super.onBrowserEvent(event);
                    break;
                default:
                    super.onBrowserEvent(event);
            }
        }

        /**
         * Returns an iterator containing all the widgets.
         * @return Iterator<Widget>
         */
        @Override
        public Iterator<Widget> iterator() {
            return super.iterator();
        }
    }

    /**
     * Adds the dropcontroller and dragcontroller to the treeitem
     * widget enclosed.
     *
     * @param swtTreeItem the treeitem to the dropcontroller and dragcontroller
     */
    @Override
    public void addTreeItemWidgetDragDrop(final SwtTreeItem swtTreeItem,
            final String style) {
        // This does nothing until a drag controller is set. Drag-and-drop is removed before it is
        // added so the node widget is not registered twice.
        if (null != dragController) {
            Widget treeItemWidget = swtTreeItem.getNodeWidget();

            if (treeItemWidget instanceof HasDropController) {
                ((HasDropController) treeItemWidget).removeDragDrop();
                ((HasDropController) treeItemWidget)
                        .addDragDrop(dragController, style);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void makeTreeItemWidgetDraggable(final SwtTreeItem swtTreeItem) {
        if (null != dragController) {
            // Nodes are made draggable only in tree view mode, never in preview mode.
            if (!isTreeView()) {
                return;
            }

            // The root branch is compared by reference and is never made draggable.
            if (swtTreeItem == rootBranch) {
                return;
            }

            Widget treeItemWidget = swtTreeItem.getNodeWidget();
            dragController.makeDraggable(treeItemWidget);
        }
    }

    public void addTreeListener(final TreeListener listener) {
        treeEventForwarder.addTreeListener(listener);
    }

    public void removeTreeListener(final TreeListener listener) {
        treeEventForwarder.removeTreeListener(listener);
    }

}
