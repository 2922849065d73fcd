/*
 * Provides the designer's icons as one GWT image bundle: when GWT.create builds this interface,
 * its generator combines every PNG named below into a single composite image, and each method
 * hands back a prototype that clips out its own icon. Callers keep one bundle instance and ask it
 * for icons by method, so the browser fetches the whole icon set in one request instead of one
 * request per file.
 */
package com.zenvonor.swt.client.resource;

import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.ImageBundle;

/**
 * An image bundle to hold the images for the designer.
 *
 */
public interface DesignerImageBundle extends ImageBundle {

	/**
	 * The unqualified Resource annotation is ImageBundle.Resource, which this interface inherits
	 * as a member type of its superinterface, so no import is needed. Each path is a full
	 * slash-separated classpath path, not relative to this interface's package, and it must name a
	 * file that exists there.
	 */
	@Resource("com/zenvonor/swt/public/images/swtDalriliaShowCurrency.png")
	public AbstractImagePrototype swtDalriliaShowCurrency();
	
	/**
	 * Each method takes no arguments and returns an AbstractImagePrototype; calling createImage()
	 * on it gives a new Image widget showing only this icon, and getHTML() gives the matching
	 * markup.
	 */
	@Resource("com/zenvonor/swt/public/images/swtBarChart.png")
	public AbstractImagePrototype swtBarChart();
	
	@Resource("com/zenvonor/swt/public/images/swtButton.png")
	public AbstractImagePrototype swtButton();

	@Resource("com/zenvonor/swt/public/images/swtCalendar.png")
	public AbstractImagePrototype swtCalendar();

	@Resource("com/zenvonor/swt/public/images/swtCaptionPanel.png")
	public AbstractImagePrototype swtCaptionPanel();
	
	@Resource("com/zenvonor/swt/public/images/swtChartLegend.png")
	public AbstractImagePrototype swtChartLegend();
	
	@Resource("com/zenvonor/swt/public/images/swtCheckBox.png")
	public AbstractImagePrototype swtCheckBox();

	@Resource("com/zenvonor/swt/public/images/swtCustomFieldsPanel.png")
	public AbstractImagePrototype swtCustomFieldsPanel();
	
	@Resource("com/zenvonor/swt/public/images/swtDataLabel.png")
	public AbstractImagePrototype swtDataLabel();

	@Resource("com/zenvonor/swt/public/images/swtDataPanel.png")
	public AbstractImagePrototype swtDataPanel();

	@Resource("com/zenvonor/swt/public/images/swtDateBox.png")
	public AbstractImagePrototype swtDateBox();

	@Resource("com/zenvonor/swt/public/images/swtDecoratorPanel.png")
	public AbstractImagePrototype swtDecoratorPanel();

	@Resource("com/zenvonor/swt/public/images/swtDisclosurePanel.png")
	public AbstractImagePrototype swtDisclosurePanel();

	@Resource("com/zenvonor/swt/public/images/swtDockPanel.png")
	public AbstractImagePrototype swtDockPanel();

	/**
	 * The annotation alone picks the file, so a method name could differ from its file name; here
	 * each method name matches its file name, which keeps lookups by eye simple.
	 */
	@Resource("com/zenvonor/swt/public/images/swtFinder.png")
	public AbstractImagePrototype swtFinder();
	
	@Resource("com/zenvonor/swt/public/images/swtFlowPanel.png")
	public AbstractImagePrototype swtFlowPanel();

	@Resource("com/zenvonor/swt/public/images/swtGridPanel.png")
	public AbstractImagePrototype swtGridPanel();

	@Resource("com/zenvonor/swt/public/images/swtHelpLink.png")
	public AbstractImagePrototype swtHelpLink();
	
	@Resource("com/zenvonor/swt/public/images/swtHorizontalPanel.png")
	public AbstractImagePrototype swtHorizontalPanel();
	
	@Resource("com/zenvonor/swt/public/images/swtHoverHelp.png")
	public AbstractImagePrototype swtHoverHelp();
	
	@Resource("com/zenvonor/swt/public/images/swtImageButton.png")
	public AbstractImagePrototype swtImageButton();
	
	/**
	 * The order of the methods has no effect, since each method is bound to its image by its own
	 * annotation.
	 */
	@Resource("com/zenvonor/swt/public/images/swtLabel.png")
	public AbstractImagePrototype swtLabel();

	@Resource("com/zenvonor/swt/public/images/swtLayoutPortlet.png")
	public AbstractImagePrototype swtLayoutPortlet();
	
	@Resource("com/zenvonor/swt/public/images/swtLineChart.png")
	public AbstractImagePrototype swtLineChart();
	
	@Resource("com/zenvonor/swt/public/images/swtLineSeparator.png")
	public AbstractImagePrototype swtLineSeparator();
	
	@Resource("com/zenvonor/swt/public/images/swtListBox.png")
	public AbstractImagePrototype swtListBox();
	
	@Resource("com/zenvonor/swt/public/images/swtMenuBar.png")
	public AbstractImagePrototype swtMenuBar();
	
	@Resource("com/zenvonor/swt/public/images/swtMenuButton.png")
	public AbstractImagePrototype swtMenuButton();

	@Resource("com/zenvonor/swt/public/images/swtNoDataPanel.png")
	public AbstractImagePrototype swtNoDataPanel();

	@Resource("com/zenvonor/swt/public/images/swtPasswordTextBox.png")
	public AbstractImagePrototype swtPasswordTextBox();
	
	@Resource("com/zenvonor/swt/public/images/swtPieChart.png")
	public AbstractImagePrototype swtPieChart();

	/**
	 * Moving or renaming a file under the images folder means changing its path here as well,
	 * since the bundle can only be generated when every listed file can be found.
	 */
	@Resource("com/zenvonor/swt/public/images/swtPortalMenuBar.png")
	public AbstractImagePrototype swtPortalMenuBar();
	
	@Resource("com/zenvonor/swt/public/images/swtProgress.png")
	public AbstractImagePrototype swtProgress();
	
	@Resource("com/zenvonor/swt/public/images/swtQueryPanel.png")
	public AbstractImagePrototype swtQueryPanel();

	@Resource("com/zenvonor/swt/public/images/swtRadioButton.png")
	public AbstractImagePrototype swtRadioButton();
	
	@Resource("com/zenvonor/swt/public/images/swtRadioGroup.png")
	public AbstractImagePrototype swtRadioGroup();
	
	@Resource("com/zenvonor/swt/public/images/swtTab.png")
	public AbstractImagePrototype swtTab();

	@Resource("com/zenvonor/swt/public/images/swtTable.png")
	public AbstractImagePrototype swtTable();

	@Resource("com/zenvonor/swt/public/images/swtTableWithFooter.png")
	public AbstractImagePrototype swtTableWithFooter();
	
	@Resource("com/zenvonor/swt/public/images/swtTabPanel.png")
	public AbstractImagePrototype swtTabPanel();

	@Resource("com/zenvonor/swt/public/images/swtTextArea.png")
	public AbstractImagePrototype swtTextArea();
	
	@Resource("com/zenvonor/swt/public/images/swtTextBox.png")
	public AbstractImagePrototype swtTextBox();

	@Resource("com/zenvonor/swt/public/images/swtThumbnailDock.png")
	public AbstractImagePrototype swtThumbnailDock();
	
	@Resource("com/zenvonor/swt/public/images/swtTree.png")
	public AbstractImagePrototype swtTree();
	
	@Resource("com/zenvonor/swt/public/images/swtUrlPortlet.png")
	public AbstractImagePrototype swtUrlPortlet();

	@Resource("com/zenvonor/swt/public/images/swtVerticalPanel.png")
	public AbstractImagePrototype swtVerticalPanel();
	
	/**
	 * A new designer icon is added by placing its PNG in the same images folder and declaring
	 * another annotated method like this one.
	 */
	@Resource("com/zenvonor/swt/public/images/swtWorkspace.png")
	public AbstractImagePrototype swtWorkspace();
}
