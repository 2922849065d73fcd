// Stand-in data: the external script of the screens app (ui/ScreensUIDefinition.xml): Shout writes the name typed in,
// trimmed and upper-cased, into the target label through the window.sage.swt API.
function screensShout(instanceID, widgetID, target) {
  sage.swt.setWidgetText(instanceID, target, sage.swt.sageTrim(sage.swt.getWidgetText(instanceID, 'txtName')).toUpperCase());
}
