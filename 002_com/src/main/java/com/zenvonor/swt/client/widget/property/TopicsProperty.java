/*
 * Turns a LayoutTopics value into a topics XML element and back, so the designer can store the
 * topics of a layout. The single lazily created instance pairs a TopicsPropertyEditor with a
 * CompoundPropertyDOMConverter built with a false flag, and resolvers wrap that instance. Writing
 * turns each Topic into a topic element carrying its id and, for event sources, an events section;
 * reading parses the string, rebuilds each Topic and attaches an ActionInfo to the named event for
 * each handler element. Read failures are logged and leave a LayoutTopics holding whatever was
 * added before the failure.
 */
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
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;
import com.zenvonor.swt.client.ui.LayoutTopics;
import com.zenvonor.swt.client.ui.builder.ActionInfo;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;

import java.util.LinkedHashMap;
import java.util.List;

public final class TopicsProperty implements Property
{
        private TopicsProperty ()
        {
                this.editor = new TopicsPropertyEditor () ;

                this.domConverter = new CompoundPropertyDOMConverter ( editor, false ) ;
        }

        private static TopicsProperty singletonInstance ;

        public static TopicsProperty getInstance()
        {
                if( null == singletonInstance )
                {
                        singletonInstance = new TopicsProperty () ;
                }

                return singletonInstance ;
        }

        /**
         * Assigned once in the constructor above, although declared after it.
         */
        private final CompoundPropertyEditor editor ;

        private final CompoundPropertyDOMConverter domConverter ;

        @Override
        public PropertyResolver createResolver ()
        {
                // Returns a new resolver per call over the shared singleton.
                return new TailPropertyResolver ( getInstance () ) ;
        }

        @Override
        public PropertyDOMConverter getDOMConverter ()
        {
                return domConverter ;
        }

        @Override
        public PropertyEditor getEditor ()
        {
                return editor ;
        }

        @Override
        public String getDesignerTooltip()
        {
                return PropertyContent.TOPICS.getTooltip() ;
        }

        /**
         * Implements CompoundPropertyEditor directly, supplying both string conversions and its
         * own editor widget; it has no fields, so it keeps no state between calls.
         */
        private static class TopicsPropertyEditor implements CompoundPropertyEditor
        {
                /**
                 * The value must be a non-null LayoutTopics: another type fails the cast and null
                 * fails at getTopics. The result is the serialized document whose root is the
                 * topics element.
                 */
                @Override
                public String convertValueToString(Object value, String valueIndent)
                {
                        boolean hasTopics = false;
                        LayoutTopics layoutTopics = (LayoutTopics)value;
                        Document         doc = XMLParser.createDocument();
                        Element topicsElem = doc.createElement ( getTagName() );
                        // Topic elements sit two spaces deeper than the enclosing value; for
                        // example a valueIndent of four spaces gives six.
                        String dsIndent = valueIndent + "  ";
                        List<Topic> topics = layoutTopics.getTopics();
                        // A null or empty topic list leaves the topics element with no children at
                        // all.
                        if (null != topics && !topics.isEmpty()) {
                                for(Topic topic : topics) {
                                        Element topicElem = doc.createElement ( "topic" );
                                        topicElem.setAttribute ( "id", topic.getID() );
                                        if (topic instanceof SwtEventSource) {
                                                // Only topics that are also event sources get an
                                                // events section, written at the deeper indent.
                                                DeclarativeLayoutConstants.saveEventsSection( doc, topicElem, topic, dsIndent, true );
                                        }
                                        // The line break and indent go in before each topic, so
                                        // with an empty valueIndent two topics come out as
                                        // newline, two spaces, first topic, newline, two spaces,
                                        // second topic.
                                        topicsElem.appendChild(doc.createTextNode("\r\n" + dsIndent));
                                        topicsElem.appendChild ( topicElem );
                                }
                                hasTopics = true;
                        }
                        // Adds the final line break before the closing tag, indented to
                        // valueIndent, but only when at least one topic was written.
                        if (hasTopics) {
                                topicsElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
                        }
                        doc.appendChild ( topicsElem );
                        return doc.toString();
                }

                /**
                 * Starts from an empty LayoutTopics and fills it; exceptions from parsing or from
                 * the checks in addTopic are caught, logged as a warning and not rethrown, so a
                 * bad string gives an empty or partly filled value.
                 */
                @Override
                public Object convertStringToValue(String xmlString)
                {
                        LayoutTopics value = new LayoutTopics () ;
                        try {
                                Document         doc = ClientXMLUtils.parseHeaderlessXMLString ( xmlString );
                                Element topicsElem = doc.getDocumentElement() ;
                                // A document without a root element yields the empty value.
                                if (null == topicsElem) {
                                        return value ;
                                }
                                List<Element> topicElements = ClientXMLUtils.getChildElementsByTagName ( topicsElem, "topic" );
                                // Each topic element is handed to addTopic in the order the list
                                // returns them; a thrown exception stops the loop and skips the
                                // rest.
                                for (Element topicElem : topicElements) {
                                        addTopic(value, topicElem);
                                }
                        } catch (Exception e) {
                                ClientLogManager.warning ( "Reading stored '" + getTagName()
                                                + "' property value: "
                                                + "Defaulting to an empty property value due to a parsing exception. "
                                                + "Error: '" + e.getMessage () + "'", null, e ) ;
                        }
                        return value ;
                }

                /**
                 * Requires a non-empty id, else throws. The topic is added before its handlers are
                 * read, so it stays in the result even if a later handler is rejected. A topic
                 * with no handlers element, or one without handler children, is kept with no
                 * actions.
                 */
                private void addTopic(LayoutTopics topics, Element topicElem) {
                        String nsTopicID = topicElem.getAttribute("id");
                        if (null == nsTopicID || nsTopicID.isEmpty()) {
                                throw new IllegalArgumentException("An ID has not been specified for a topic in the ui.");
                        }
                        Topic topic = new Topic(nsTopicID);
                        topics.addTopic(topic);
                        // Only the first handlers element under the topic is read.
                        Element handlerElem = ClientXMLUtils.getFirstChildElementByTagName ( topicElem, "handlers" );
                        if (null == handlerElem) {
                                return;
                        }
                        List<Element> handlerElements = ClientXMLUtils.getChildElementsByTagName ( handlerElem, "handler" );
                        if (null == handlerElements || handlerElements.isEmpty()) {
                                return;
                        }
                        String eventName;
                        SwtEvent event;
                        for (Element handler : handlerElements) {
                                eventName = handler.getAttribute("event");
                                if (null == eventName || eventName.isEmpty()) {
                                        throw new IllegalArgumentException("An event has not been specified for the handler in ui.");
                                }
                                // The event name must be one the Topic itself defines; an unknown
                                // name throws with the event name and topic id in the message.
                                event = topic.getEvent(eventName);
                                if (null == event) {
                                        throw new IllegalArgumentException("An invalid event [" + eventName + "] has been specified for the handler in " + nsTopicID + ".");
                                }
                                ActionInfo actionInfo = getActionInfo(nsTopicID, eventName, handler);
                                if (null == actionInfo) {
                                        return;
                                }
                                // Several handlers for the same event each add their own
                                // ActionInfo to that event.
                                event.getEventInfo().addActionInfo(actionInfo);
                        }
                }

                /**
                 * Builds an ActionInfo from the handler's action attribute, which must be present
                 * and non-empty, plus the entries of its params element if one exists.
                 */
                private ActionInfo getActionInfo(String sourceID, String eventName, Element handlerElem) {
                        String actionType = handlerElem.getAttribute("action");
                        if (null == actionType || actionType.isEmpty()) {
                                throw new IllegalArgumentException("An action has not been specified for the handler for event " + eventName + " for " + sourceID + ".");
                        }
                        // A LinkedHashMap keeps params in insertion order; a repeated id
                        // overwrites the earlier value but keeps its first position, so a=1, b=2,
                        // a=3 gives {a=3, b=2}.
                        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                        Element paramsElem = ClientXMLUtils.getFirstChildElementByTagName( handlerElem, "params" );
                        if (null != paramsElem) {
                                List<Element> paramList = ClientXMLUtils.getChildElementsByTagName( paramsElem, "param" );
                                String paramID;
                                String paramValue;
                                for(Element param : paramList) {
                                        paramID = param.getAttribute("id");
                                        paramValue = param.getAttribute("value");
                                        // A param whose id or value is missing or empty is skipped
                                        // without any error; accepted values are stored as
                                        // strings.
                                        if (null != paramID && !paramID.isEmpty() &&
                                                        null != paramValue && !paramValue.isEmpty()) {
                                                params.put(paramID, paramValue);
                                        }
                                }
                        }
                        ActionInfo actionInfo = new ActionInfo(actionType, params);
                        return actionInfo;
                }

                /**
                 * Uses an empty base indent, so topic lines get two spaces and the closing tag
                 * starts a line with no indent.
                 */
                @Override
                public String convertValueToString(Object value)
                {
                        return convertValueToString ( value, "" ) ;
                }

                @Override
                public String getDisplayName ()
                {
                        return PropertyContent.TOPICS.getPropertyName() ;
                }

                @Override
                public String getTagName ()
                {
                        return "topics" ;
                }

                /**
                 * Creates a new TopicsPropertyEditorWidget on each call from the given property,
                 * widget and error stack.
                 */
                @Override
                public PropertyEditorWidget getWidget(Property property,  SwtWidget swtWidget, SwtErrorStack errorStack)
                {
                        return new TopicsPropertyEditorWidget( property, swtWidget, errorStack) ;
                }
        }
}
