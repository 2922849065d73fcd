/*
 * Builds the portal menu's two-column view inside a scroll panel: category items on the left and,
 * in a decorated right area, the portlet lists of the chosen category's subcategories. Clicking a
 * category records its index and clears the right side. On the first click it hands the category's
 * children to the menu widget's handleSubCategories; on later clicks it re-adds the subcategory
 * panels cached in rightPanelContentMap. refreshRightPanel builds one subcategory at a time,
 * caches its panel and appends it to portletSubCategoriesPanel, which is swapped into the right
 * side once the expected count has been built. Item clicks also switch the decorator between a
 * first-item and a later-item selected style.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered as the item-click listener of every left category item it creates, so it learns the
 * position of the selected item.
 */
class PortalMenuContentPanel extends Composite implements PortalMenuPanelItemClickListener {
    private final HorizontalPanel containerPanel;

    private final VerticalPanel leftPanelParent;

    private final FlowPanel leftPanel;

    private final DecoratorPanel rightPanelParentDecorator;

    private final VerticalPanel rightPanelParent;

    private final FlowPanel rightPanel;

    /**
     * Root widget handed to initWidget and returned by getWidget; it scrolls the whole two-column
     * layout.
     */
    private final ScrollPanel contentPanel;

    private final FlowPanel rightContainerPanel;

    /**
     * Subcategory portlet panels keyed by caption string followed by id. They are filled on the
     * first build and re-added, not rebuilt, on later clicks of the same category.
     */
    private final Map<String, VerticalPanel> rightPanelContentMap;

    private final AbstractPortalMenuWidget resourceProvider;


    /**
     * Portlets per row in a subcategory panel; 5 portlets give rows of 2, 2 and 1.
     */
    private static final int NO_OF_ITEMS_IN_LINE_OF_PANEL = 2;

    private static final String DEBUG_ID_SEPARATOR = "-";

    /**
     * Collects the caption and portlet-panel pairs for the current category; it reaches the screen
     * only when fireSpinnerProgressStop puts it into rightPanel.
     */
    private final FlowPanel portletSubCategoriesPanel;

    /**
     * Number of subcategories appended since the last completed batch; reset to 0 once it equals
     * the expected count.
     */
    private int portletSubCategoryIndex;

    private final SpinnerProgressControl spinnerProgressControl;

    /**
     * Passed to every portlet item to choose between truncated captions with a tooltip and wrapped
     * captions.
     */
    private final boolean truncateMenuItem;

    /**
     * Per-category listener created by createLeftPanel. The portalMenuWidget it holds supplies the
     * subcategory cache and the current tab's portlet type.
     */
    private class CategoryUIWidgetClickListener implements PortletCategoryClickListener {
        private final AbstractPortalMenuWidget portalMenuWidget;

        public CategoryUIWidgetClickListener(AbstractPortalMenuWidget portalMenuWidget) {
            this.portalMenuWidget = portalMenuWidget;
        }

        public void onPortletCategoryClicked(SourcesPortletCategoryClickEvents sender,
                PortletCategoryInfo category) {
            Map<String, List<PortletCategoryInfo>> subCategoryMap = portalMenuWidget.
                    getSubCategoryMap();
            PortletType portletType = portalMenuWidget.getPortletType(
                    portalMenuWidget.getTabPanel().getCurrentTab());
            PortletCategoryInfo subCategory;
            // The sender is the clicked item, so its position among the left panel's children is
            // the selected index.
            resourceProvider.setSelectedCategory(leftPanel.getWidgetIndex((Widget) sender));
            fireSpinnerProgressStart();
            // The cache key is the category id with the portlet type appended as text, so one
            // category under two portlet types is cached separately.
            if (!subCategoryMap.containsKey(category.getId() + portletType)) {
                // No stop is fired on this path; only buildSubCategory ends it, after the expected
                // number of subcategories has been built.
                handleFirstTimeCategoryClicked(portalMenuWidget, category);
            } else {
                Iterator<PortletCategoryInfo> itr = subCategoryMap.get(category.getId() +
                        portletType).iterator();
                while (itr.hasNext()) {
                    subCategory = itr.next();
                    // A fresh caption is made each time because the spinner start cleared the
                    // previous one; only the portlet panel is reused from rightPanelContentMap.
                    HTML subCategoryCaption = new HTML(subCategory.getCaptionString());
                    subCategoryCaption.setStyleName("SubCategory");
                    portletSubCategoriesPanel.add(subCategoryCaption);
                    // Looked up with the same caption-plus-id key that createSubCategoryUIWidget
                    // stored it under.
                    Widget portletSubCategoriesWidget = rightPanelContentMap.get(
                            subCategory.getCaptionString() + subCategory.getId());
                    // Force a style refresh
                    String portletSubCategoriesStyle = portletSubCategoriesWidget.getStyleName();
                    portletSubCategoriesWidget.removeStyleName(portletSubCategoriesStyle);
                    portletSubCategoriesWidget.addStyleName(portletSubCategoriesStyle);
                    portletSubCategoriesPanel.add(portletSubCategoriesWidget);
                    setDebugID(subCategory, subCategoryCaption);
                }
                // Every cached subcategory is re-added before the stop swaps
                // portletSubCategoriesPanel into the right panel.
                fireSpinnerProgressStop();
            }
        }
    }

    /**
     * Nests leftPanel and the decorated right area side by side in a scroll panel. The spinner
     * control comes from the resource provider and may be null, which disables the right-panel
     * swapping done by the spinner steps.
     */
    public PortalMenuContentPanel(AbstractPortalMenuWidget resourceProvider,
            boolean truncateMenuItem) {
        this.truncateMenuItem = truncateMenuItem;
        this.resourceProvider = resourceProvider;
        this.spinnerProgressControl = resourceProvider.getSpinnerProgressControl();
        rightPanelContentMap = new HashMap<String, VerticalPanel>();
        contentPanel = new ScrollPanel();
        rightContainerPanel = new FlowPanel();
        containerPanel = new HorizontalPanel();
        leftPanelParent = new VerticalPanel();
        leftPanel = new FlowPanel();
        rightPanelParentDecorator = new DecoratorPanel();
        rightPanelParent = new VerticalPanel();
        rightPanel = new FlowPanel();
        portletSubCategoriesPanel = new FlowPanel();
        portletSubCategoryIndex = 0;
        leftPanelParent.add(leftPanel);
        containerPanel.add(leftPanelParent);
        rightPanelParent.add(rightPanel);
        rightContainerPanel.add(rightPanelParent);
        containerPanel.add(rightPanelParentDecorator);
        contentPanel.add(containerPanel);
        leftPanelParent.setSize("100%", "100%");
        rightPanelParent.setSize("100%", "100%");
        portletSubCategoriesPanel.setSize("100%", "100%");
        rightContainerPanel.setStyleName("RightContainerPanel");
        containerPanel.setStyleName("ContainerPanel");
        leftPanel.setStyleName("LeftPanel");
        // rightPanel sits inside rightContainerPanel, so the decorator, the second cell of
        // containerPanel, frames the right side.
        rightPanelParentDecorator.setWidget(rightContainerPanel);
        rightPanelParentDecorator.setStyleName("ThickDecorator");
        rightPanel.setStyleName("RightPanel");
        // Gives the decorator cell the remaining width, so the left column keeps only the width
        // its items need.
        containerPanel.setCellWidth(rightPanelParentDecorator, "100%");
        rightPanel.ensureDebugId("rightPanel");
        // Registers contentPanel as this composite's root; getWidget returns the same panel.
        initWidget(contentPanel);
    }

    @Override
    protected Widget getWidget() {
        return contentPanel;
    }

    public void refreshLeftPanel(AbstractPortalMenuWidget portalMenuWidget) {
        createLeftPanel(portalMenuWidget);
    }

    /**
     * Adds one subcategory to the right side. portletSubCategoryCount is the total expected for
     * the current category and must be the same on every call of a batch for the counter to reset.
     */
    public void refreshRightPanel(PortletCategoryInfo portletCategory,
            List<PortletInfo> portletInfos, int portletSubCategoryCount) {
        createSubCategoryUIWidget(portletCategory, portletInfos, portletSubCategoryCount);
    }

    /**
     * Appends one item per non-null category without clearing leftPanel first, so calling it again
     * adds a second set.
     */
    private void createLeftPanel(AbstractPortalMenuWidget portalMenuWidget) {
        List<PortletCategoryInfo> categories = portalMenuWidget.getCategories();
        PortalMenuPanelItem categoryUIWidget;
        for (PortletCategoryInfo portletCategory : categories) {
            if (null != portletCategory) {
                // The four-argument constructor registers this panel as the item's click listener,
                // so each selection also reaches onPortalMenuPanelItemClicked.
                categoryUIWidget = new PortalMenuPanelItem(portletCategory, leftPanel, this,
                        resourceProvider.getTabPanel().getWidgetKey());
                categoryUIWidget.setStyleName("thin-decorator");
                categoryUIWidget.setHTML(portletCategory.getCaptionString());
                PortletCategoryClickListener categoryListener =
                        new CategoryUIWidgetClickListener(portalMenuWidget);
                categoryUIWidget.addPortletCategoryClickListener(categoryListener);
                leftPanel.add(categoryUIWidget);
                // The debug id is the widget id, a dash and the category id.
                categoryUIWidget.setDebugID(resourceProvider.getWidgetKey().getWidgetID() +
                        DEBUG_ID_SEPARATOR + portletCategory.getId());
            }
        }

    }

    /**
     * Simulates a click on the item at position 0. It does nothing when the left panel is empty or
     * its first child is another widget type.
     */
    public void selectDefaultCategory(int categoryIndexInLeftPanel) {
        if (leftPanel.getWidgetCount() > 0) {
            Widget widget = leftPanel.getWidget(0);
            if (widget instanceof PortalMenuPanelItem) {
                // Cleared here as well, because the spinner start inside the click handler clears
                // only when a spinner control exists.
                clearRightPanel();
                ((PortalMenuPanelItem) widget).fireCategoryClick();
            }
        }
    }

    /**
     * Empties both the subcategory collection and the visible right side; the cached panels in
     * rightPanelContentMap stay intact for reuse.
     */
    protected void clearRightPanel() {
        portletSubCategoriesPanel.clear();
        rightPanel.clear();
    }

    /**
     * Builds one subcategory, a caption and a vertical panel of its portlets, and caches the panel
     * before buildSubCategory appends both.
     */
    private void createSubCategoryUIWidget(PortletCategoryInfo portletCategory,
            List<PortletInfo> portletInCategory, int portletSubCategoryCount) {
        HTML subCategoryCaption = new HTML(portletCategory.getCaptionString());
        VerticalPanel subCategoryUIWidget = new VerticalPanel();
        subCategoryCaption.setStyleName("SubCategory");
        subCategoryUIWidget.setStyleName("SubCategoryUIWidget");
        setDebugID(portletCategory, subCategoryCaption);
        rightPanelContentMap.put(portletCategory.getCaptionString() + portletCategory.getId(),
                subCategoryUIWidget);
        createPortletUIWidgetInSubCategroy(subCategoryUIWidget, portletInCategory);
        // Ensure that all portlet menu items are created before building the
        // subcategory panels.
        buildSubCategory(subCategoryCaption, subCategoryUIWidget, portletSubCategoryCount);
    }

    /**
     * Counts completed subcategories. With portletSubCategoryCount 3, calls one and two only
     * append; call three also stops the spinner, which shows all three, and resets the counter to
     * 0.
     */
    private void buildSubCategory(HTML subCategoryCaption, VerticalPanel subCategoryUIWidget,
            int portletSubCategoryCount) {
        portletSubCategoriesPanel.add(subCategoryCaption);
        portletSubCategoriesPanel.add(subCategoryUIWidget);
        portletSubCategoryIndex++;
        if (portletSubCategoryIndex == portletSubCategoryCount) {
            fireSpinnerProgressStop();
            portletSubCategoryIndex = 0;
        }
    }

    /**
     * Lays portlets out in HorizontalPanel rows of NO_OF_ITEMS_IN_LINE_OF_PANEL. flag counts only
     * non-null portlets, so null entries leave no gaps.
     */
    private void createPortletUIWidgetInSubCategroy(VerticalPanel subCategoryUIWidget,
            List<PortletInfo> portletInCategory) {
        int flag = 0;
        HorizontalPanel linePanel = null;
        PortalMenuPanelItem portletUIWidget;
        for (PortletInfo portletInfo : portletInCategory) {
            if (null != portletInfo) {
                portletUIWidget =
                        new PortalMenuPanelItem(portletInfo, resourceProvider.getTabPanel()
                                .getWidgetKey(), this.truncateMenuItem);
                portletUIWidget.addPortletLinkListener(resourceProvider);
                // A new row starts when flag is 0, 2, 4 and so on.
                if ((flag % NO_OF_ITEMS_IN_LINE_OF_PANEL) == 0) {
                    linePanel = new HorizontalPanel();
                }
                portletUIWidget.setHTML(portletInfo.getCaption());
                // Add mouse over style to each menu item.
                portletUIWidget.setTextMouseOverStyle();
                linePanel.add(portletUIWidget);
                // Runs for every item, but GWT removes a widget from its old cell before adding it
                // again, so a row that is re-added stays last and appears once.
                subCategoryUIWidget.add(linePanel);
                linePanel.setCellHorizontalAlignment(portletUIWidget, HorizontalPanel.ALIGN_LEFT);
                flag++;
                // The debug id is the widget id, the portlet category and the portlet id, joined
                // by dashes.
                portletUIWidget.setDebugID(resourceProvider.getWidgetKey().getWidgetID() +
                        DEBUG_ID_SEPARATOR + portletInfo.getCategory() + DEBUG_ID_SEPARATOR +
                        portletInfo.getID());
            }
        }

    }

    /**
     * Copies the category's child map values into a list in the map's iteration order and hands
     * them to the menu widget; subclasses may override this first-click step.
     */
    protected void handleFirstTimeCategoryClicked(AbstractPortalMenuWidget portalMenuWidget,
            PortletCategoryInfo category) {
        Map<String, PortletCategoryInfo> subCategories = category.getChildren();
        List<PortletCategoryInfo> subCategoryList =
                new ArrayList<PortletCategoryInfo>(subCategories.values());
        portalMenuWidget.handleSubCategories(subCategoryList);
    }

    /**
     * The debug id for a subcategory caption is the widget id, a dash and the category id.
     */
    private void setDebugID(PortletCategoryInfo portletCategory, HTML subCategoryCaption) {
        subCategoryCaption.ensureDebugId(resourceProvider.getWidgetKey().getWidgetID() +
                DEBUG_ID_SEPARATOR + portletCategory.getId());
    }

    @Override
    public void onPortalMenuPanelItemClicked(Widget portalMenuPanelItem) {
        Widget parentWidget = portalMenuPanelItem.getParent();
        if (parentWidget instanceof FlowPanel) {
            int widgetIndex = ((FlowPanel) parentWidget).getWidgetIndex(portalMenuPanelItem);
            if (widgetIndex == 0) {
                setDecoratorPanelTopLeftStyle("ContentItem-Module-First-Selected",
                        "ContentItem-Module-Rest-Selected");
            } else {
                setDecoratorPanelTopLeftStyle("ContentItem-Module-Rest-Selected",
                        "ContentItem-Module-First-Selected");
            }
        }
    }

    /**
     * Reads the class string once and tests it by substring, so the remove and the add each happen
     * only when needed; a repeat call with the same pair changes nothing.
     */
    private void setDecoratorPanelTopLeftStyle(String styleToAdd, String styleToRemove) {
        String styleName = rightPanelParentDecorator.getStyleName();
        if (styleName.contains(styleToRemove)) {
            rightPanelParentDecorator.removeStyleName(styleToRemove);
        }
        if (!styleName.contains(styleToAdd)) {
            rightPanelParentDecorator.addStyleName(styleToAdd);
        }
    }

    /**
     * Clears the right side and shows the spinner, but only when a spinner control was supplied.
     */
    private void fireSpinnerProgressStart() {
        if (null == spinnerProgressControl) {
            return;
        }
        clearRightPanel();
        showSpinnerProgress();
    }

    /**
     * Empty hook that subclasses fill in to show the spinner.
     */
    protected void showSpinnerProgress() {}

    /**
     * Ends loading: runs the stop hook, then makes portletSubCategoriesPanel the only child of
     * rightPanel. Without a spinner control nothing is swapped in.
     */
    private void fireSpinnerProgressStop() {
        if (null == spinnerProgressControl) {
            return;
        }
        stopSpinnerProgress();
        rightPanel.clear();
        rightPanel.add(portletSubCategoriesPanel);
    }

    /**
     * Empty hook that subclasses fill in to hide the spinner.
     */
    protected void stopSpinnerProgress() {}

    protected FlowPanel getLeftPanel() {
        return leftPanel;
    }

    protected SpinnerProgressControl getSpinnerProgressControl() {
        return spinnerProgressControl;
    }

    protected FlowPanel getRightPanel() {
        return rightPanel;
    }

    /**
     * Removes and re-adds each panel's current style string so the same classes are applied again.
     * All four are read before any is changed.
     */
    public void refreshStyle() {
        String rightContainerStyleName = rightContainerPanel.getStyleName();
        String rightPanelStyleName = rightPanel.getStyleName();
        String rightPanelDecoratorStyleName = rightPanelParentDecorator.getStyleName();
        String leftPanelStyleName = leftPanel.getStyleName();
        rightContainerPanel.removeStyleName(rightContainerStyleName);
        rightPanel.removeStyleName(rightPanelStyleName);
        rightPanelParentDecorator.removeStyleName(rightPanelDecoratorStyleName);
        leftPanel.removeStyleName(leftPanelStyleName);
        rightContainerPanel.addStyleName(rightContainerStyleName);
        rightPanel.addStyleName(rightPanelStyleName);
        rightPanelParentDecorator.addStyleName(rightPanelDecoratorStyleName);
        leftPanel.addStyleName(leftPanelStyleName);
    }
}
