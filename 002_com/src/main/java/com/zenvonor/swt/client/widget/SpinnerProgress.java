/*
 * Shows a centred loading indicator inside a container supplied by the caller.
 * onSpinnerProgressStart records the container, and then a one-shot timer fires, either at once or
 * after the configured delay. That timer adds this composite to the container, centres it on the
 * container's current size and, when a caption is set, starts a repeating timer that animates dots
 * after the caption. onSpinnerProgressStop cancels both timers and detaches the widget. Both
 * timers share the container reference, caption text and dot counter held in this object, so
 * setDelay must be called before start to affect that run.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;

/**
 * The Class SpinnerProgress
 */

public class SpinnerProgress extends Composite implements SpinnerProgressControl {

    /**
     * Dot animation period in milliseconds, so one dot is added per second.
     */
    private static final int REFRESH_TIME_INTERVAL = 1000;
    /**
     * Lower bound in pixels for the widget width in setSpinnerPosition, so a short or empty
     * caption still gives a widget at least 55 px wide.
     */
    private static final int MINIMUM_SPINNER_WIDTH = 55;

    private final FlowPanel spinnerImagePanel = new FlowPanel();
    private final VerticalPanel spinnerPanel = new VerticalPanel();
    private final HorizontalPanel spinnerCaptionPanel = new HorizontalPanel();

    private final Label spinnerLabel = new Label();
    private final Label dynamicSpinnerLabel = new Label();

    private Timer spinnerTimer;
    private Timer spinnerDelay;

    private int spinnerDelayMillis = 0;
    /**
     * Number of dots currently shown after the caption, cycling from 0 to 3; see
     * buildDynamicSpinnerCaption.
     */
    private int spinnerDotCount = 0;

    private String spinnerText = null;

    /**
     * The container recorded at start and read later when SpinnerDelay runs; it must also be a
     * Widget because it is cast for positioning.
     */
    private HasWidgets parentWidget;

    public SpinnerProgress() {
        this("");
    }

    /**
     * A null or empty caption is skipped, which leaves spinnerText null, so no dot animation ever
     * runs. setSpinnerCaption can be called before init because the labels are already initialized
     * as fields.
     */
    public SpinnerProgress(String caption) {
        if (null != caption && !caption.isEmpty()) {
            setSpinnerCaption(caption);
        }
        init();
    }

    private void init() {
        spinnerCaptionPanel.add(spinnerLabel);
        spinnerCaptionPanel.add(dynamicSpinnerLabel);
        spinnerPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
        spinnerPanel.add(spinnerImagePanel);
        spinnerPanel.add(spinnerCaptionPanel);

        spinnerPanel.setStyleName("SpinnerProgress");
        spinnerImagePanel.setStyleName("SpinnerProgressImage");
        spinnerLabel.setStyleName("SpinnerProgressText");
        spinnerCaptionPanel.setStyleName("SpinnerProgressCaptionPanel");
        dynamicSpinnerLabel.setStyleName("SpinnerProgressDynamicText");

        spinnerTimer = new SpinnerTimer();
        spinnerDelay = new SpinnerDelay(this);

        initWidget(spinnerPanel);
    }

    /**
     * Appends one dot per tick and resets on the fourth tick. Starting from count 0 the label
     * reads '.', '..', '...'. The tick at count 3 appends a fourth dot, then clears the label and
     * sets the count to -1, which the increment brings back to 0, so the cycle repeats every four
     * seconds.
     */
    private void buildDynamicSpinnerCaption() {
        if (null == spinnerText || spinnerText.isEmpty()) {
            return;
        }
        dynamicSpinnerLabel.setText(dynamicSpinnerLabel.getText() + ".");
        if (spinnerDotCount == 3) {
            dynamicSpinnerLabel.setText("");
            spinnerDotCount = -1;
        }
        spinnerDotCount++;
    }

    public void setSpinnerCaption(String spinnerText) {
        this.spinnerText = spinnerText;
        spinnerLabel.setText(spinnerText);
    }

    public String getSpinnerCaption() {
        return spinnerText;
    }

    /**
     * A positive delay defers showing through the one-shot timer, so a stop within the delay
     * cancels it and the spinner never appears. A delay of zero or less shows the spinner
     * synchronously.
     */
    public void onSpinnerProgressStart(HasWidgets parentWidget) {
        ClientLogManager.info("onSpinnerProgressStart+++++++++++++++++++++++");
        this.parentWidget = parentWidget;
        if (spinnerDelayMillis > 0) {
            spinnerDelay.schedule(spinnerDelayMillis);
        } else {
            spinnerDelay.run();
        }
    }

    /**
     * Centres the widget inside the container using relative positioning. Example: a 400x300
     * container and a 30 px label, so the width clamps to 55; if the widget then measures 55 wide
     * and 40 tall, top = 150 - 20 = 130 px and left = 200 - 27 = 173 px (integer division).
     */
    private void setSpinnerPosition(Widget parentWidget) {
        int width = parentWidget.getOffsetWidth();
        int height = parentWidget.getOffsetHeight();

        // Positioning is skipped only when both container dimensions are zero or less; if just one
        // is zero, the widget is still positioned.
        if (width <= 0 && height <= 0) {
            return;
        }

        ClientLogManager.info("SpinnerPosition:: W=" + width + "H=" + height + "~~~~~~~~~~~~~~~~~~~~~~~", null);

        int iWidth = spinnerLabel.getOffsetWidth();
        if (iWidth < SpinnerProgress.MINIMUM_SPINNER_WIDTH) {
            iWidth = SpinnerProgress.MINIMUM_SPINNER_WIDTH;
        }

        setWidth(iWidth + "px");

        DOM.setStyleAttribute(getElement(), "position", "relative");
        DOM.setStyleAttribute(getElement(), "top", (height / 2 - getOffsetHeight() / 2) + "px");
        DOM.setStyleAttribute(getElement(), "left", (width / 2 - getOffsetWidth() / 2) + "px");
    }

    /**
     * Cancelling both timers stops a pending delayed show as well as the dot animation. Detaching
     * is conditional because stop may arrive before the delay has added the widget.
     */
    public void onSpinnerProgressStop() {
        if (null != spinnerTimer && null != spinnerDelay) {
            spinnerTimer.cancel();
            spinnerDelay.cancel();
            if (null != getParent()) {
                removeFromParent();
            }
            ClientLogManager.info("onSpinnerProgressStop+++++++++++++++++++++++");
        }
    }

    public void setDelay(int delayMillis) {
        spinnerDelayMillis = delayMillis;
    }

    public void addSpinnerStyle(String styleName) {
        spinnerPanel.addStyleName(styleName);
    }

    private class SpinnerTimer extends Timer {
        @Override
        public void run() {
            buildDynamicSpinnerCaption();
        }
    }

    private class SpinnerDelay extends Timer {

        private SpinnerProgress progress;

        public SpinnerDelay(SpinnerProgress progress) {
            super();
            this.progress = progress;
        }

        @Override
        public void run() {
            // The widget is added before it is measured because its offset sizes, which
            // setSpinnerPosition reads, are only non-zero once it is in the document.
            parentWidget.add(progress);
            setSpinnerPosition((Widget) parentWidget);

            if (null != spinnerText && !spinnerText.isEmpty()) {
                // Runs one tick at once so the first dot appears without waiting a full interval,
                // then repeats every second.
                spinnerTimer.run();
                spinnerTimer.scheduleRepeating(REFRESH_TIME_INTERVAL);
            }
        }
    }

}
