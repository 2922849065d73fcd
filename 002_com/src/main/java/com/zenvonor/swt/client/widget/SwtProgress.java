/*
 * Shows the state of a long-running server task as a caption panel containing a text area and a
 * progress bar. onProgress turns each progress event into five labelled lines of text, logs them,
 * shows them in the text area and moves the bar to the reported percentage. The caption is handled
 * as a property: setCaption goes through setClientProperty, and setPropertyValue applies a Caption
 * value to the panel. Static methods give designer metadata and a creator that builds instances
 * from a widget key and error stack.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.ProgressBar;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.property.CaptionProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates a Swt panel implementation to show info about a running long server task, listens for progress
 * events, and updates the info display.
 */
public class SwtProgress extends AbstractSwtWidget implements SwtProgressListener {
    private SwtCaptionPanel progressPanel;
    private SwtTextArea infoArea;
    private ProgressBar progressBar;

    private static final String TITLE = SystemLanguageResources.WidgetsContent.PHASE_TITLE.getValue();
    private static final String DETAILS = SystemLanguageResources.WidgetsContent.PHASE_DETAILS.getValue();
    private static final String PERCENT = SystemLanguageResources.WidgetsContent.PROGRESS_PERCENT.getValue();
    private static final String ELAPSED = SystemLanguageResources.WidgetsContent.PROGRESS_ELAPSED.getValue();
    private static final String REMAINING = SystemLanguageResources.WidgetsContent.PROGRESS_REMAINING.getValue();

    /**
     * The default properties plus the caption property, built once and wrapped as unmodifiable, so
     * every instance returns the same collection from getProperties.
     */
    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
        Set<Property> properties = new HashSet<Property>(getDefaultProperties());
        properties.add(CaptionProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public SwtProgress() {
        // Passes null for both the widget key and the error stack to the base constructor.
        this(null, null);
    }

    public SwtProgress(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);

        init();
    }

    /**
     * The components must exist before setupPropertyDefaultValues, because the caption default is
     * read from progressPanel.
     */
    private void init() {
        initComponents();

        setupPropertyDefaultValues();

        // Debug IDs are assigned only when the widget ID is non-empty.
        if (!super.getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    /**
     * The text area and the progress bar share a 400-pixel width so they line up in the vertical
     * panel, and initWidget comes last, after the panel content is set.
     */
    private void initComponents() {
        // Set the progress panel properties
        progressPanel = new SwtCaptionPanel(null, getWidgetHelper().getErrorStack());
        progressPanel.setCaption(SystemLanguageResources.DialogContent.PROGRESS_CAPTION.getValue(), false);
        infoArea = new SwtTextArea(null, getWidgetHelper().getErrorStack());
        infoArea.setHeight("150px");
        infoArea.setWidth("400px");
        progressPanel.setStyleName("swt-Progress");
        progressBar = new ProgressBar();
        progressBar.setWidth("400px");
        SwtVerticalPanel vp = new SwtVerticalPanel(null, getWidgetHelper().getErrorStack());
        vp.add(infoArea);
        vp.add(progressBar);
        progressPanel.setContentWidget(vp);
        initWidget(progressPanel);
    }

    @Override
    protected Widget getWidget() {
        return progressPanel;
    }

    @SuppressWarnings("unused")
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.PROGRESS.getTypeName();
    }

    @SuppressWarnings("unused")
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.PROGRESS.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTPROGRESS;
    }

    @SuppressWarnings("unused")
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.OTHERS;
    }

    @SuppressWarnings("unused")
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtProgressCreator();
    }

    /**
     * Gets the caption displayed by this panel.
     *
     * @return the panel caption
     */
    public Caption getCaption() {
        return progressPanel.getCaption();
    }

    /**
     * Sets the caption displayed by this panel.
     *
     * @param text text to use for the panel caption
     * @param isHTML true to treat caption text as HTML, false for literal text
     */
    public void setCaption(String text, boolean isHTML) {
        // Wraps the text in a Caption and sends it through the property path, so the change is
        // applied by setPropertyValue.
        setCaption(new Caption(text, isHTML));
    }

    public void setCaption(Caption caption) {
        setClientProperty(CaptionProperty.getInstance(), caption);
    }

    @Override
    protected void setDebugID() {
        super.setDebugID();

        WidgetKey widgetKey = getWidgetKey();
        infoArea.ensureDebugId(widgetKey.getWidgetID() + "-infoArea");
        progressBar.ensureDebugId(widgetKey.getWidgetID() + "-progressBar");
    }

    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // Default properties are handled by the base class; when it reports the property as
        // handled, no further matching is done.
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }

        // The value is cast without a check, so the caption property must always be given a
        // Caption object.
        if (property.equals(CaptionProperty.getInstance())) {
            Caption caption = (Caption)newValue;
            progressPanel.setCaption(caption);
        }
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        // The caption set in initComponents becomes the default value of the caption property.
        setPropertyDefaultValue(CaptionProperty.getInstance(), getCaption());
    }

    @Override
    public void onProgress(SwtProgressEvent event) {
        try {
            SwtProgressInfo progressInfo = event.getProgressInfo();
            if (null == progressInfo) {
                return;
            }

            // Each line joins a localized label and a value with CRLF breaks, for example a title
            // line, then details, then "PERCENT 40%", then the elapsed and remaining displays.
            String progressData = TITLE + " " + progressInfo.getPhaseTitle() +
                "\r\n" + DETAILS + " " + progressInfo.getPhaseDetailsMessage() +
                "\r\n" + PERCENT + " " + progressInfo.getProgressPercentage() + "%" +
                "\r\n" + ELAPSED + " " + progressInfo.getElapsedTimeDisplay() +
                "\r\n" + REMAINING + " " + progressInfo.getRemainingTimeDisplay();

            ClientLogManager.info(progressData);
            infoArea.setText(progressData);
            // The bar receives the same percentage value that is shown in the text.
            progressBar.setProgress(progressInfo.getProgressPercentage());
        } catch (Exception e) {
            ClientLogManager.warning("SwtProgress got an exception in onProgress. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
            return;
        }
    }

    @Override
    public void onProgressEnded() {
    }

    /**
     * Returned by getWidgetCreator so new instances can be built from a widget key and an error
     * stack alone.
     */
    private static class SwtProgressCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtProgress(widgetKey, errorStack);
        }
    }
}
