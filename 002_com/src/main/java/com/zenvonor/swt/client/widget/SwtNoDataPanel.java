/*
 * Builds a composite "no data" widget: a header label followed by reasons-and-solutions, criteria
 * and help-topics sections, stacked in one vertical panel. Content arrives through the setters,
 * which pass each value to setClientProperty with its property; setPropertyValue is where the
 * widget stores a value and rebuilds the affected section. The list populators then call
 * populateNoDataPanel, which re-stacks every section from scratch. A section is hidden by setting
 * its title to null. The criteria section nests the options and filters panels, each shown only
 * while its list is non-empty, and help-topic links are tracked so setInstanceContext can reach
 * them.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.property.CriteriaTextProperty;
import com.zenvonor.swt.client.widget.property.FiltersProperty;
import com.zenvonor.swt.client.widget.property.FiltersTextProperty;
import com.zenvonor.swt.client.widget.property.HeaderTextProperty;
import com.zenvonor.swt.client.widget.property.HelpTextProperty;
import com.zenvonor.swt.client.widget.property.HelpTopicList;
import com.zenvonor.swt.client.widget.property.HelpTopicsProperty;
import com.zenvonor.swt.client.widget.property.OptionsProperty;
import com.zenvonor.swt.client.widget.property.OptionsTextProperty;
import com.zenvonor.swt.client.widget.property.ReasonsAndSolutionsProperty;
import com.zenvonor.swt.client.widget.property.ReasonsAndSolutionsTextProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p> The SwtNoDataPanel widget provides functionality of displaying header text,content title and list values for Reasons and Solutions,Options,filters, Help Topics.
 * The title and its content are optional and can be configured by developer.</p>
 * 
 * <p>
 * You have the liberty to provide a {@link #setStyleName(java.lang.String)} . This will be applied to the outer most pane. The following sub style names are also available for customizations.
 * <ul>
 * <li>.headerLabel</li>
 * <li>.boldLeftMarginCaptionPanel</li>
 * <li>.criteriaChildPanel</li>
 * <li>.selectedCriteriaLabel</li>
 * </ul>
 * 
 * </p>
 */
public class SwtNoDataPanel extends AbstractSwtWidget {

	private final SwtVerticalPanel noDataPanel;
	private final Map<String, SwtEvent> events=new HashMap<String, SwtEvent>();

	//initialized in contrustor as internal member
	private TransTextItemsList reasonsAndSolutionsList;

	//initialized in contrustor as internal member
	private TransTextItemsList optionsList;

	//initialized in contrustor as internal member
	private TransTextItemsList filtersList;

	//initialized in contrustor as internal member
	private HelpTopicList helpTopicList;

	private SwtCaptionPanel reasonsAndSolutionsPanel;

	private SwtDisclosurePanel criteriaPanel;

	private SwtVerticalPanel optionsPanel;

	private SwtVerticalPanel filtersPanel;

	private SwtCaptionPanel helpTopicsPanel;



	private SwtVerticalPanel criteriaChildPanel;

	//initialized in contrustor as internal member
	private TransText headerText;

	private TransText reasonsAndSolutionsTitle;

	private TransText criteriaTitle;

	private TransText helpTitle;

	private TransText optionsTitle;

	private TransText filtersTitle;

	private SwtLabel optionsTitleLabel;

	private SwtLabel filtersTitleLabel;


	private SwtLabel header;

	/**
	 * Holds only the links built by the latest populateHelpTopicListValues call, because it is
	 * cleared before each rebuild. setInstanceContext therefore reaches exactly the current links.
	 */
	private final List<SwtHelpLink> helpLinkWidgets;

	private static final Collection<Property> WIDGET_PROPERTIES;

	static {
		// The set collapses any of these properties that the defaults already include. The
		// read-only wrapper is then shared by every instance through getProperties.
		Set<Property> properties = new HashSet<Property>(getDefaultProperties());
		properties.add(ReasonsAndSolutionsProperty.getInstance());
		properties.add(OptionsProperty.getInstance());
		properties.add(FiltersProperty.getInstance());
		properties.add(HelpTopicsProperty.getInstance());
		properties.add(HeaderTextProperty.getInstance());
		properties.add(ReasonsAndSolutionsTextProperty.getInstance());
		properties.add(HelpTextProperty.getInstance());
		properties.add(CriteriaTextProperty.getInstance());
		properties.add(OptionsTextProperty.getInstance());
		properties.add(FiltersTextProperty.getInstance());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	public SwtNoDataPanel(){
		this(null, null);
	}
	public SwtNoDataPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);

		noDataPanel = new SwtVerticalPanel();

		//     initialize each member to prevent exceptions
		reasonsAndSolutionsList = new TransTextItemsList();
		optionsList = new TransTextItemsList();
		filtersList = new TransTextItemsList();
		helpTopicList = new HelpTopicList();
		headerText = new TransText();
		reasonsAndSolutionsTitle = new TransText();
		criteriaTitle = new TransText();
		optionsTitle = new TransText();
		filtersTitle = new TransText();
		helpTitle= new TransText();
		header = new SwtLabel();
		optionsTitleLabel = new SwtLabel();
		filtersTitleLabel = new SwtLabel();

		criteriaChildPanel = new SwtVerticalPanel();

		reasonsAndSolutionsPanel = new SwtCaptionPanel();
		optionsPanel = new SwtVerticalPanel();
		filtersPanel = new SwtVerticalPanel();
		helpTopicsPanel = new SwtCaptionPanel();
		helpLinkWidgets = new ArrayList<SwtHelpLink>();
		criteriaPanel = new SwtDisclosurePanel(null, "", false, null);

		// The outer vertical panel becomes the widget's root before any section is filled.
		initWidget(noDataPanel);

		// done with initialization
		setupDefaultsValue();

		// Must follow setupDefaultsValue, because it records the TransText objects that step
		// filled with the system-language titles as the property defaults.
		setupPropertyDefaultValues();


		// At this point every list is empty and every title is non-null. The panel therefore shows
		// the header plus the reasons, criteria and help sections, and the criteria section holds
		// an empty child panel.
		populateNoDataPanel();
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}
	}
	private void setupDefaultsValue(){
		// This style matches the default StyleProperty value registered in
		// setupPropertyDefaultValues.
		noDataPanel.setStyleName("swt-NoDataPanel");
		headerText.setText(SystemLanguageResources.NoDataPanelContent.HEADER_TEXT.getValue());
		header.setStyleName("headerLabel");
		// The label copies the text at this moment. Later header changes go through
		// setPropertyValue, which rewrites the label.
		header.setText(headerText.getText());

		reasonsAndSolutionsTitle.setText(SystemLanguageResources.NoDataPanelContent.REASONS_AND_SOLUTIONS_TITLE.getValue());
		reasonsAndSolutionsPanel.setCaption(reasonsAndSolutionsTitle.getText(), false);
		criteriaTitle.setText(SystemLanguageResources.NoDataPanelContent.CRITERIA_TITLE.getValue());
		criteriaPanel.setCaption(criteriaTitle.getText(), false);

		optionsTitle.setText(SystemLanguageResources.NoDataPanelContent.OPTIONS_TITLE.getValue());
		optionsTitleLabel.setText(optionsTitle.getText());

		filtersTitle.setText(SystemLanguageResources.NoDataPanelContent.FILTERS_TITLE.getValue());
		filtersTitleLabel.setText(filtersTitle.getText());

		helpTitle.setText(SystemLanguageResources.NoDataPanelContent.HELP_TOPICS_TITLE.getValue());
		helpTopicsPanel.setCaption(helpTitle.getText(), false);

		optionsTitleLabel.addStyleName("underlineLabel");
		filtersTitleLabel.addStyleName("underlineLabel");

		// The criteria panel's style is applied through its client property rather than through
		// setStyleName.
		criteriaPanel.setClientProperty(StyleProperty.getInstance(), "disclosurePanel");

		reasonsAndSolutionsPanel.setStyleName("boldLeftMarginCaptionPanel");
		helpTopicsPanel.setStyleName("boldLeftMarginCaptionPanel");

		optionsPanel.setStyleName("optionsPanel");
		filtersPanel.setStyleName("filtersPanel");


	}

	//   <start>  SwtWidget interface methods
	@Override
	protected Widget getWidget() {
		return noDataPanel;
	}

	/**
	 * For use in Designer. Display name of this type of SwtWidget.
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.NODATAPANEL.getTypeName();
	}

	/**
	 * For use in Designer. Tool tip describing the function of this type of SwtWidget.
	 */
	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.NODATAPANEL.getTooltip();
	}

	/**
	 * For use in Designer. Image for this type of SwtWidget.
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTNODATAPANEL;
	}

	/**
	 * For use in Designer. Category to use for this type of SwtWidget, if any.
	 */
	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.OTHERS;
	}

	/**
	 * Returns a new creator for SwtNoDataPanels.
	 */
	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtNoDataPanelCreator();
	}
	//   <end> SwtWidget interface methods


	//   <start>  Override methods
	@Override
	protected void setDebugID() {
		// Child debug IDs are suffixes of this widget's debug ID. For example, with a debug ID of
		// abc the header label becomes abc_headerLabel.
		super.setDebugID();
		final String widgetDebugID = getWidgetHelper().getDebugID();
		this.header.ensureDebugId(widgetDebugID + "_headerLabel");
		this.reasonsAndSolutionsPanel.ensureDebugId(widgetDebugID + "_reasonsAndSolutionsPanel");
		this.criteriaPanel.ensureDebugId(widgetDebugID + "_criteriaPanel");
		this.optionsTitleLabel.ensureDebugId(widgetDebugID + "_optionsTitleLabel");
		this.optionsPanel.ensureDebugId(widgetDebugID + "_optionsPanel");
		this.filtersPanel.ensureDebugId(widgetDebugID + "_filtersPanel");
		this.filtersTitleLabel.ensureDebugId(widgetDebugID + "_filtersTitleLabel");
		this.helpTopicsPanel.ensureDebugId(widgetDebugID + "_helpTopicsPanel");
		this.criteriaChildPanel.ensureDebugId(widgetDebugID + "_criteriaChildPanel");
	}

	/**
	 * returns the header text of the No Data Panel,
	 * it's stored in a TransText.
	 */
	public TransText getHeaderText(){
		return headerText;
	}

	/**
	 * returns the content title for reasons and solution panel,
	 * it's stored in a TransText.
	 */
	public TransText getReasonsAndSolutionsTitle(){
		return reasonsAndSolutionsTitle;
	}

	/**
	 * returns the content title for criteria panel,
	 * it's stored in a TransText.
	 */
	public TransText getCriteriaTitle(){
		return criteriaTitle;
	}

	/**
	 * @return the helpTitle
	 */
	public TransText getHelpTitle() {
		return helpTitle;
	}

	/**
	 * @return the optionsTitle
	 */
	public TransText getOptionsTitle() {
		return optionsTitle;
	}

	/**
	 * @return the filtersTitle
	 */
	public TransText getFiltersTitle() {
		return filtersTitle;
	}

	public TransTextItemsList getReasonsAndSolutionsList() {
		return reasonsAndSolutionsList;
	}

	public TransTextItemsList getOptionsList() {
		return optionsList;
	}

	public TransTextItemsList getFiltersList() {
		return filtersList;
	}

	public HelpTopicList getHelpTopicList() {
		return helpTopicList;
	}

	/* initialization of the gathered data
	 **************************************************************************/

	/**
	 * sets the header text of the No Data Panel.
	 *
	 * @param headerText
	 */
	public void setHeaderText(TransText headerText){
		setClientProperty(HeaderTextProperty.getInstance(), headerText);
	}
	/**
	 * sets the content title for reasons and solutions panel
	 */
	public void setReasonsAndSolutionsTitle(TransText reasonsAnsSolutionsTitle){
		setClientProperty(ReasonsAndSolutionsTextProperty.getInstance(), reasonsAnsSolutionsTitle);
	}

	/**
	 * sets the content title for criteria panel
	 */
	public void setCriteriaTitle(TransText criteriaTitle){
		setClientProperty(CriteriaTextProperty.getInstance(), criteriaTitle);
	}

	/**
	 * sets the content title for options panel
	 */
	public void setOptionsTitle(TransText optionsTitle) {
		setClientProperty(OptionsTextProperty.getInstance(), optionsTitle);
	}


	/**
	 * sets the content title for filters panel
	 */
	public void setFiltersTitle(TransText filtersTitle) {
		setClientProperty(FiltersTextProperty.getInstance(), filtersTitle);
	}

	/**
	 * @param helpTitle - sets the help panel content title
	 */
	public void setHelpTitle(TransText helpTitle) {
		setClientProperty(HelpTextProperty.getInstance(), helpTitle);
	}


	/**
	 * sets a list of reasons and solutions
	 */
	public void setReasonsAndSolutionsList(TransTextItemsList list){
		setClientProperty(ReasonsAndSolutionsProperty.getInstance(), list);
	}

	/**
	 * sets a list of options
	 */
	public void setOptionsList(TransTextItemsList list){
		setClientProperty(OptionsProperty.getInstance(), list);
	}

	/**
	 * sets a list of filters
	 */
	public void setFiltersList(TransTextItemsList list){
		setClientProperty(FiltersProperty.getInstance(), list);
	}

	/**
	 * sets the list with possible help topics
	 */
	public void setHelpTopicsList(HelpTopicList list){
		setClientProperty(HelpTopicsProperty.getInstance(), list);
	}



	//END - INITIALIZATION //////////////////////////////////////////////////////


	@Override
	public void setPropertyValue(Property property, Object newValue) {
		// A true result from setDefaultPropertyValue means the property was taken care of there,
		// so none of the checks below run.
		if (setDefaultPropertyValue(property, newValue)) {
			return;
		}
		// List properties replace the stored list and rebuild their section. A null list is
		// stored, but the populate method returns at once and leaves the old item widgets in
		// place.
		if (property.equals(ReasonsAndSolutionsProperty.getInstance())) {
			this.reasonsAndSolutionsList = (TransTextItemsList) newValue;
			populateReasonsAndSolutions();
		}else if (property.equals(OptionsProperty.getInstance())) {
			this.optionsList = (TransTextItemsList) newValue;
			populateOptions();
		}else if(property.equals(FiltersProperty.getInstance())){
			this.filtersList = (TransTextItemsList) newValue;
			populateFilters();
		}else if(property.equals(HelpTopicsProperty.getInstance())){
			this.helpTopicList = (HelpTopicList) newValue;
			populateHelpTopics();
		}else if(property.equals(HeaderTextProperty.getInstance())){
			// The header label is always shown; only its text changes.
			this.headerText = (TransText) newValue;
			header.setText(headerText.getText());
		}else if(property.equals(ReasonsAndSolutionsTextProperty.getInstance())){
			this.reasonsAndSolutionsTitle = (TransText) newValue;
			// A null title hides the section by removing its panel. Because populateNoDataPanel
			// also checks the title, the section stays hidden across later rebuilds.
			// getWidgetIndex returns -1 when the panel is not a child, which keeps the panel from
			// being removed twice or added twice.
			if(newValue == null){
				if(noDataPanel.getWidgetIndex(reasonsAndSolutionsPanel) >= 0){
					noDataPanel.remove(reasonsAndSolutionsPanel);
				}
			}else{
				if(noDataPanel.getWidgetIndex(reasonsAndSolutionsPanel) < 0){
					noDataPanel.add(reasonsAndSolutionsPanel);
				}
				// A re-added panel is appended to the end of the outer panel. For example, with
				// criteria and help shown, restoring the reasons title puts that section after
				// help until the next populateNoDataPanel call restores the usual order.
				reasonsAndSolutionsPanel.setCaption(reasonsAndSolutionsTitle.getText(), false);	
			}
		}else if(property.equals(CriteriaTextProperty.getInstance())){
			this.criteriaTitle = (TransText) newValue;
			if(newValue == null){
				if(noDataPanel.getWidgetIndex(criteriaPanel) >= 0){
					noDataPanel.remove(criteriaPanel);
				}
			}else{
				if(noDataPanel.getWidgetIndex(criteriaPanel) < 0){
					noDataPanel.add(criteriaPanel);
				}
				criteriaPanel.setCaption(criteriaTitle.getText(), false);
			}

		}else if(property.equals(OptionsTextProperty.getInstance())){
			this.optionsTitle = (TransText) newValue;
			// The options and filters titles only relabel their label. That same label is placed
			// in a fresh header row the next time its list is populated.
			optionsTitleLabel.setText(optionsTitle.getText());
		}else if(property.equals(FiltersTextProperty.getInstance())){
			this.filtersTitle = (TransText) newValue;
			filtersTitleLabel.setText(filtersTitle.getText());
		}else if(property.equals(HelpTextProperty.getInstance())){
			this.helpTitle = (TransText) newValue;
			if(newValue == null){
				if(noDataPanel.getWidgetIndex(helpTopicsPanel) >= 0){
					noDataPanel.remove(helpTopicsPanel);
				}
			}else{
				if(noDataPanel.getWidgetIndex(helpTopicsPanel) < 0){
					noDataPanel.add(helpTopicsPanel);
				}
				helpTopicsPanel.setCaption(helpTitle.getText(), false);
			}
		}
	}


	private void populateReasonsAndSolutions(){

		if(null == reasonsAndSolutionsList)
			return;

		// Clearing first and building a new child panel means repeated calls replace the items
		// instead of appending to them.
		reasonsAndSolutionsPanel.clear();
		SwtVerticalPanel reasonsAndSolutionsChildpanel = new SwtVerticalPanel();
		String CHILD_PANEL_DEBUGID_BASE = "_reasonAndSolutionsChildPanel";
		reasonsAndSolutionsChildpanel.ensureDebugId(getWidgetHelper().getDebugID() + CHILD_PANEL_DEBUGID_BASE);

		for(int i=0;i < reasonsAndSolutionsList.size();i++){
			Image bulletImage = ImageBundleMgr.BundledImage.BULLETS.createImage();
			bulletImage.setStyleName("bulletImage");
			SwtHorizontalPanel hPanel = new SwtHorizontalPanel();
			hPanel.setStyleName("horizontalPanel");
			HTML labelHTML = new HTML();
			// Debug IDs carry the item index. With a widget debug ID of abc, the first item is
			// abc_reasonAndSolutionsChildPanel_labelHTML0.
			labelHTML.ensureDebugId(getWidgetHelper().getDebugID() + CHILD_PANEL_DEBUGID_BASE  + "_labelHTML" + i);
			labelHTML.setStyleName("reasonLabel");
			// setHTML renders the item text as markup, not as plain text.
			labelHTML.setHTML(reasonsAndSolutionsList.get(i).getDisplay().getText());
			hPanel.add(bulletImage);
			hPanel.add(labelHTML);
			// Top alignment keeps the bullet beside the first line when the item text wraps.
			hPanel.setCellVerticalAlignment(bulletImage, SwtHorizontalPanel.ALIGN_TOP);
			hPanel.setCellVerticalAlignment(labelHTML, SwtHorizontalPanel.ALIGN_TOP);
			reasonsAndSolutionsChildpanel.add(hPanel);
		}
		reasonsAndSolutionsPanel.add(reasonsAndSolutionsChildpanel);
		// Re-stacks the whole widget so the refreshed section appears in its usual place.
		populateNoDataPanel();
	}

	/**
	 * Method setInstanceContext to update the instanceContext of HelpLink widget.
	 */	
	@Override
	public void setInstanceContext(InstanceContext context) {
		// Each current help link gets the context. Links built later by populateHelpTopics do not
		// receive it until this method is called again.
		Iterator<SwtHelpLink> iterator = helpLinkWidgets.iterator();
		while(iterator.hasNext()){
			SwtHelpLink widget = iterator.next();
			widget.setInstanceContext(context);
		}
	}
	private void populateOptions(){
		if(null == optionsList)
			return;
		String CHILD_PANEL_DEBUGID_BASE = "_optionsChildPanel";
		optionsPanel.clear();

		SwtHorizontalPanel hpanel = new SwtHorizontalPanel();
		hpanel.setStyleName("tabHeaderBox");
		// The same title label object is reused on every call; adding it to the new row detaches
		// it from any previous parent.
		hpanel.add(optionsTitleLabel);
		optionsPanel.add(hpanel);

		// populateListValues appends to and returns the same panel it is given, so this assignment
		// keeps the same optionsPanel object.
		optionsPanel = populateListValues(optionsList,optionsPanel, CHILD_PANEL_DEBUGID_BASE);
		populateNoDataPanel();
	}

	private void populateFilters(){
		if(null == filtersList)
			return;
		String CHILD_PANEL_DEBUGID_BASE = "_filtersChildPanel";

		filtersPanel.clear();
		SwtHorizontalPanel hpanel = new SwtHorizontalPanel();
		hpanel.setStyleName("tabHeaderBox");
		hpanel.add(filtersTitleLabel);
		filtersPanel.add(hpanel);
		filtersPanel = populateListValues(filtersList, filtersPanel, CHILD_PANEL_DEBUGID_BASE);
		populateNoDataPanel();
	}

	private void populateHelpTopics(){
		if(null == helpTopicList)
			return;
		helpTopicsPanel.clear();
		SwtVerticalPanel panel = new SwtVerticalPanel();
		String CHILD_PANEL_DEBUGID_BASE = "_helpChildPanel";
		// Unlike options and filters, help topics go into a new inner panel on every call, and it
		// replaces the old one after helpTopicsPanel.clear().
		panel.ensureDebugId(getWidgetHelper().getDebugID() + CHILD_PANEL_DEBUGID_BASE);
		panel = populateHelpTopicListValues(helpTopicList, panel, CHILD_PANEL_DEBUGID_BASE);

		helpTopicsPanel.add(panel);
		populateNoDataPanel();
	}

	/**
	 * Appends one HTML label per item after whatever the panel already holds, which is the title
	 * row for options and filters. An empty list adds nothing.
	 */
	private SwtVerticalPanel populateListValues(TransTextItemsList list, SwtVerticalPanel panel, String childPanelBaseDebugID){
		for(int i=0;i < list.size();i++){
			HTML labelHTML = new HTML();
			labelHTML.ensureDebugId(getWidgetHelper().getDebugID() + childPanelBaseDebugID  + "_labelHTML" + i);
			labelHTML.setStyleName("selectedCriteriaLabel");
			labelHTML.setHTML(list.get(i).getDisplay().getText());
			panel.add(labelHTML);
		}
		return panel;
	}

	/**
	 * Method populateHelpTopicListValues to populate HelpTopicList values as topics in the helpTopicsPanel of  SwtNoDataPanel.
	 */
	private SwtVerticalPanel populateHelpTopicListValues(HelpTopicList list, SwtVerticalPanel panel, String childPanelBaseDebugID){
		// Cleared here so the tracked links match the rebuilt list; the old links are dropped
		// along with their panel.
		helpLinkWidgets.clear();
		for(int i=0;i < list.size();i++){
			SwtHelpLink link = new SwtHelpLink(null, null);
			link.ensureDebugId(getWidgetHelper().getDebugID() + childPanelBaseDebugID  + "_swtHelpLink" + i);
			link.setStyleName("selectedHelpLabel");
			// Each link takes its text and its help ID from the same topic entry.
			link.setTransText(list.get(i).getDisplay());
			link.setHelpID(list.get(i).getHelpID());
			helpLinkWidgets.add(link);
			panel.add(link);
		}
		return panel;
	}

	//    populates the underlying Widgets to reflect the stored values
	private void populateNoDataPanel(){

		// Clearing all three containers first makes repeated calls give the same layout. Sections
		// are re-added in the fixed order: header, reasons, criteria, help.
		noDataPanel.clear();
		criteriaPanel.clear();
		criteriaChildPanel.clear();
		criteriaChildPanel.setStyleName("criteriaChildPanel");
		
		
		// Non-empty lists decide which sub panels go into the criteria section. For example, two
		// options and no filters add only optionsPanel, and two empty lists leave the criteria
		// section with an empty child panel.
		if(!filtersList.isEmpty() && !optionsList.isEmpty()){
			criteriaChildPanel.add(optionsPanel);
			criteriaChildPanel.add(filtersPanel);
		}else if(optionsList.isEmpty() && !filtersList.isEmpty()){
			criteriaChildPanel.add(filtersPanel);
		}else if(filtersList.isEmpty() && !optionsList.isEmpty()){
			criteriaChildPanel.add(optionsPanel);
		}
		criteriaPanel.add(criteriaChildPanel);

		noDataPanel.add(header);
		// A null title keeps the section out of the layout, but the panel itself is kept and can
		// be shown again when a title is set.
		if(reasonsAndSolutionsTitle != null){
			noDataPanel.add(reasonsAndSolutionsPanel);
		}
		if(criteriaTitle != null){
			noDataPanel.add(criteriaPanel);
		}
		if(helpTitle != null){
			noDataPanel.add(helpTopicsPanel);
		}
	}	
	
	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		// Records the current TransText objects as defaults. Since setupDefaultsValue has just
		// filled them, the defaults are the system-language titles.
		setPropertyDefaultValue(HeaderTextProperty.getInstance(), getHeaderText());
		setPropertyDefaultValue(ReasonsAndSolutionsTextProperty.getInstance(), getReasonsAndSolutionsTitle());
		setPropertyDefaultValue(CriteriaTextProperty.getInstance(), getCriteriaTitle());
		setPropertyDefaultValue(OptionsTextProperty.getInstance(), getOptionsTitle());
		setPropertyDefaultValue(FiltersTextProperty.getInstance(), getFiltersTitle());
		setPropertyDefaultValue(HelpTextProperty.getInstance(), getHelpTitle());
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-NoDataPanel");
	}

	@Override
	public Collection<Property> getProperties() {
		// The same shared read-only collection is returned for every instance.
		return WIDGET_PROPERTIES;
	}

	// ---------------------------------------------------------------------
	//   <start> Implementation of local interfaces
	// ---------------------------------------------------------------------


	/**
	 * Supports generating SwtNoDataPanels.
	 */
	private static class SwtNoDataPanelCreator implements SwtWidgetCreator {

		@Override
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
			// Each call builds a fresh panel with the given key and error stack.
			return new SwtNoDataPanel(widgetKey, errorStack);
		}
	}

	public SwtEvent getEvent(String eventName) {
		// Returns null when no event is stored under the name.
		return this.events.get(eventName);
	}

	public Map<String, SwtEvent> getEvents() {
		// The live map is returned, so any changes callers make are seen by getEvent.
		return this.events;
	}
}
