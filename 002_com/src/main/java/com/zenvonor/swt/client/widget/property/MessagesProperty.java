package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.MessageInfo;
import com.zenvonor.swt.client.ui.MessagesList;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.List;

/**
 * The <code>MessagesProperty</code> is a singleton that defines the
 * messages property.
 */
public class MessagesProperty implements Property {

    private final CompoundPropertyEditor editor = new MessagesPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor, false);
    private static MessagesProperty singletonInstance;

    /**
     * Prevent instantiation except by the factory method.
     */
    private MessagesProperty() {
    }

    /**
     * Get a reference to the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public static MessagesProperty getInstance() {

        if (null == singletonInstance) {
            singletonInstance = new MessagesProperty();
        }
        return singletonInstance;
    }

    // Inherits javadoc comment.

    public PropertyResolver createResolver() {

        // this is the singleton, since only getInstance calls the private constructor.
        return new TailPropertyResolver(this);
    }

    // Inherits javadoc comment.

    public PropertyDOMConverter getDOMConverter() {

        return domConverter;
    }

    // Inherits javadoc comment.

    public PropertyEditor getEditor() {

        return editor;
    }

    // Inherits javadoc comment.

    public String getDesignerTooltip() {

        return DesignerLanguageResources.PropertyContent.MESSAGES.getTooltip();
    }

    /**
     * The <code>MessagesPropertyEditor</code> provides support for editing the
     * messages property.
     */
    private static class MessagesPropertyEditor implements CompoundPropertyEditor {

        // Inherits javadoc comment.

        public String convertValueToString(Object value, String valueIndent) {

            // This is set only when at least one message is written. A null or empty message list
            // yields an element with no text children, and so no closing indent.
            boolean hasMessages = false;
            // value must be a non-null MessagesList, or getMessages below throws
            // NullPointerException.
            final MessagesList messagesValue = (MessagesList) value;

            final Document doc = XMLParser.createDocument();
            final Element messagesElement = doc.createElement(getTagName()); 

            // Indent any contained messages
            final String dsIndent = valueIndent + "  ";

            final List<MessageInfo> messages = messagesValue.getMessages();
            if (null != messages && !messages.isEmpty()) {
                for (MessageInfo message : messages) {
                    final Element messageElem = doc.createElement("transText");
                    // Each message is stored as a transText element with its ID and text as
                    // attributes, for example <transText textID="T1" text="Hello"/>.
                    messageElem.setAttribute("textID", message.getTextID());
                    messageElem.setAttribute("text", message.getText());

                    messagesElement.appendChild(doc.createTextNode("\r\n" + dsIndent));
                    messagesElement.appendChild(messageElem);
                }

                // Flag we have messages.
                hasMessages = true;
            }

            if (hasMessages) {
                // indent last tag properly
                messagesElement.appendChild(doc.createTextNode("\r\n" + valueIndent));
            }

            // NOTE: Messages property is block data and will not be saved as
            // attributes

            doc.appendChild(messagesElement);
            return doc.toString();
        }

        // Inherits javadoc comment.

        public Object convertStringToValue(String s) {

            final MessagesList value = new MessagesList();

            // Any failure is logged and not rethrown, including a transText without a textID.
            // Messages read before the failure stay in the returned list, so a bad entry cuts the
            // list short at that point rather than emptying it.
            try {
                final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
                final Element messagesElement = doc.getDocumentElement();

                // A document without a root element yields an empty list.
                if (null == messagesElement) {
                    return value;
                }

                // Read the message table for this property.
                List<Element> messageElements = ClientXMLUtils.getChildElementsByTagName(messagesElement, "transText"); 
                for (Element messageElem : messageElements) {
                    // Store the message.
                    addMessage(value, messageElem); 
                }
            } catch (Exception e) {
                ClientLogManager.warning("Reading stored '" + getTagName() + "' property value: " //$NON-NLS-1$  //$NON-NLS-2$
                        + "Defaulting to an empty property value due to a parsing exception. " //$NON-NLS-1$
                        + "Error: '" + e.getMessage() + "'", null, e); //$NON-NLS-1$  //$NON-NLS-2$
            }

            return value;
        }

        // Adds a message to the properties list of messages.
        private void addMessage(MessagesList messages, Element messageElement) {

            final String msgID = messageElement.getAttribute("textID"); 
            // A missing or empty textID is rejected, while the text itself may be empty.
            // convertStringToValue catches this exception.
            if (null == msgID || msgID.isEmpty()) {
                throw new IllegalArgumentException(
                        "An ID has not been specified for a Message in the ui."); //$NON-NLS-1$
            }

            final String msgText = messageElement.getAttribute("text"); 

            // Construct and set the messages.
            final MessageInfo msgInfo = new MessageInfo(msgID, msgText);
            // Messages are added in document order, the same order convertValueToString writes
            // them.
            messages.addMessage(msgInfo);
        }

        // Inherits javadoc comment.

        public String convertValueToString(Object value) {

            return convertValueToString(value, "");
        }

        // Inherits javadoc comment.

        public String getDisplayName() {

            return DesignerLanguageResources.PropertyContent.MESSAGES.getPropertyName();
        }

        // Inherits javadoc comment.

        public String getTagName() {

            return "messages"; //$NON-NLS-1$
        }

        // Inherits javadoc comment.

        public PropertyEditorWidget getWidget(Property property, SwtWidget currentValue,
                SwtErrorStack currentErrors) {

            return new MessagesPropertyEditorWidget(property, currentValue, currentErrors);
        }
    }

}
