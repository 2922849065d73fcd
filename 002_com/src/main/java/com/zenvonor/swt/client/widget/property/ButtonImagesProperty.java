/*
 * Holds the property that stores a button's images, in normal and disabled states for the west,
 * east, north and south sides. Every caller shares one lazily created instance. Its editor turns a
 * ButtonImages value into a one-element XML string with up to sixteen attributes, eight image URLs
 * and eight bundled-image names, and parses such a string back. The DOM converter wraps that same
 * editor, the resolver is a TailPropertyResolver around the shared instance, and editing in the
 * designer is handed to ButtonImagesPropertyEditorWidget.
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
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.ButtonImages;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Callers obtain the instance through getInstance, because the constructor is private.
 */
public final class ButtonImagesProperty implements Property {
    /**
     * Must stay declared before domConverter: field initializers run in textual order, so moving
     * it below would hand the converter a null editor.
     */
    private final CompoundPropertyEditor editor = new ButtonPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    /**
     * Stays null until the first getInstance call sets it; every later call reuses it.
     */
    private static ButtonImagesProperty singletonInstance;

    private ButtonImagesProperty() {
        //Prevent external contruction
    }
    
    /**
     * The first call creates the instance and later calls return that same object, so the editor
     * and converter fields exist once.
     */
    public static ButtonImagesProperty getInstance(){
       if(null == singletonInstance) {
           singletonInstance = new ButtonImagesProperty();
       }
       return singletonInstance;
    }
    
    @Override
    public PropertyResolver createResolver() {
        // Each call builds a new resolver, but every resolver wraps the same shared instance.
        return new TailPropertyResolver(getInstance());
    }
    @Override
    public PropertyDOMConverter getDOMConverter() {
        return domConverter;
    }

    @Override
    public PropertyEditor getEditor() {
        return editor;
    }

    @Override
    public String getDesignerTooltip() {
        // The tooltip text comes from the designer language resources, not from this class.
        return DesignerLanguageResources.PropertyContent.BUTTON_IMAGES.getTooltip();
    }

    /**
     * Serializes and parses ButtonImages values and creates the editing widget; holds no state
     * beyond its constant attribute names.
     */
    private static class ButtonPropertyEditor implements CompoundPropertyEditor {
        
        /**
         * These attribute names are written to stored strings and looked up again on parsing, so
         * renaming one stops older strings from loading that image.
         */
        private final static String WESTIMAGEURL_ATTRIB = "westImageUrl";
        private final static String EASTIMAGEURL_ATTRIB = "eastImageUrl";
        private final static String NORTHIMAGEURL_ATTRIB = "northImageUrl";
        private final static String SOUTHIMAGEURL_ATTRIB = "southImageUrl";
        private final static String DISABLEDWESTIMAGEURL_ATTRIB = "disabledWestImageUrl";
        private final static String DISABLEDEASTIMAGEURL_ATTRIB = "disabledEastImageUrl";
        private final static String DISABLEDNORTHIMAGEURL_ATTRIB = "disabledNorthImageUrl";
        private final static String DISABLEDSOUTHIMAGEURL_ATTRIB = "disabledSouthImageUrl";
        
        /**
         * The enum attributes hold the toString text of a BundledImage; parsing hands that text to
         * ImageBundleMgr.getEnum, so both sides must agree on the format.
         */
        private final static String WESTIMAGEENUM_ATTRIB = "westImageEnum";
        private final static String EASTIMAGEENUM_ATTRIB = "eastImageEnum";
        private final static String NORTHIMAGEENUM_ATTRIB = "northImageEnum";
        private final static String SOUTHIMAGEENUM_ATTRIB = "southImageEnum";
        private final static String DISABLEDWESTIMAGEENUM_ATTRIB = "disabledWestImageEnum";
        private final static String DISABLEDEASTIMAGEENUM_ATTRIB = "disabledEastImageEnum";
        private final static String DISABLEDNORTHIMAGEENUM_ATTRIB = "disabledNorthImageEnum";
        private final static String DISABLEDSOUTHIMAGEENUM_ATTRIB = "disabledSouthImageEnum";
    
        @Override
        public String convertValueToString(Object value, String valueIndent) {
            
            // A null value passes this cast, but a non-ButtonImages object throws
            // ClassCastException.
            ButtonImages buttonImages = (ButtonImages)value;
            
            Document doc = XMLParser.createDocument();
            
            Element buttonImagesElem = doc.createElement(getTagName());
            
            // With a null value no attributes are added, so the result is an empty buttonImages
            // element.
            if(null != buttonImages) {
                // Each value is turned into "" when null and then skipped when empty, so null and
                // "" both leave the attribute out. For example, west "img/w.png" with a null east
                // yields westImageUrl="img/w.png" and no eastImageUrl attribute.
                String imageStr = NoNullValue(buttonImages.getWestImageUrl());
                
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(WESTIMAGEURL_ATTRIB, imageStr);
                }
                imageStr = NoNullValue(buttonImages.getEastImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(EASTIMAGEURL_ATTRIB, imageStr);
                }

                imageStr = NoNullValue(buttonImages.getNorthImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(NORTHIMAGEURL_ATTRIB, imageStr);
                }
                
                imageStr = NoNullValue(buttonImages.getSouthImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(SOUTHIMAGEURL_ATTRIB, imageStr);
                }
                
                imageStr = NoNullValue(buttonImages.getDisabledWestImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDWESTIMAGEURL_ATTRIB, imageStr);
                }
                imageStr = NoNullValue(buttonImages.getDisabledEastImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDEASTIMAGEURL_ATTRIB, imageStr);
                }

                imageStr = NoNullValue(buttonImages.getDisabledNorthImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDNORTHIMAGEURL_ATTRIB, imageStr);
                }
                
                imageStr = NoNullValue(buttonImages.getDisabledSouthImageUrl());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDSOUTHIMAGEURL_ATTRIB, imageStr);
                }
                
                // Enum values go through the BundledImage overload of NoNullValue, which writes
                // toString(), or nothing when the value is null.
                imageStr = NoNullValue(buttonImages.getWestImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(WESTIMAGEENUM_ATTRIB, imageStr);
                }
                imageStr = NoNullValue(buttonImages.getEastImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(EASTIMAGEENUM_ATTRIB, imageStr);
                }

                imageStr = NoNullValue(buttonImages.getNorthImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(NORTHIMAGEENUM_ATTRIB, imageStr);
                }
                
                imageStr = NoNullValue(buttonImages.getSouthImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(SOUTHIMAGEENUM_ATTRIB, imageStr);
                }
                
                imageStr = NoNullValue(buttonImages.getDisabledWestImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDWESTIMAGEENUM_ATTRIB, imageStr);
                }
                imageStr = NoNullValue(buttonImages.getDisabledEastImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDEASTIMAGEENUM_ATTRIB, imageStr);
                }

                imageStr = NoNullValue(buttonImages.getDisabledNorthImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDNORTHIMAGEENUM_ATTRIB, imageStr);
                }
                
                imageStr = NoNullValue(buttonImages.getDisabledSouthImageEnum());
                if(!isEmpty(imageStr)) {
                    buttonImagesElem.setAttribute(DISABLEDSOUTHIMAGEENUM_ATTRIB, imageStr);
                }
                
            }
            // The element becomes the document root only after all attributes are set.
            doc.appendChild(buttonImagesElem);
            
            return doc.toString();
        }

        @Override
        public Object convertStringToValue(String s) {
            
            // Whatever the root element is named, it is read as the button images element; its tag
            // name is not checked against getTagName.
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element buttonImagesElem = doc.getDocumentElement();
            
            // NullValue maps a missing or empty attribute to null, so an empty URL written out as
            // no attribute comes back as null, not "".
            String westImageUrl = NullValue(buttonImagesElem.getAttribute(WESTIMAGEURL_ATTRIB));
            String eastImageUrl = NullValue(buttonImagesElem.getAttribute(EASTIMAGEURL_ATTRIB));
            String northImageUrl = NullValue(buttonImagesElem.getAttribute(NORTHIMAGEURL_ATTRIB));
            String southImageUrl = NullValue(buttonImagesElem.getAttribute(SOUTHIMAGEURL_ATTRIB));
            
            String westDisabledImageUrl = NullValue(buttonImagesElem.getAttribute(DISABLEDWESTIMAGEURL_ATTRIB));
            String eastDisabledImageUrl = NullValue(buttonImagesElem.getAttribute(DISABLEDEASTIMAGEURL_ATTRIB));
            String northDisabledImageUrl = NullValue(buttonImagesElem.getAttribute(DISABLEDNORTHIMAGEURL_ATTRIB));
            String southDisabledImageUrl = NullValue(buttonImagesElem.getAttribute(DISABLEDSOUTHIMAGEURL_ATTRIB));
            
            // Unlike the URLs, the enum attribute text goes straight to ImageBundleMgr.getEnum,
            // which decides what a missing attribute turns into.
            ImageBundleMgr.BundledImage westImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(WESTIMAGEENUM_ATTRIB));
            ImageBundleMgr.BundledImage eastImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(EASTIMAGEENUM_ATTRIB));
            ImageBundleMgr.BundledImage northImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(NORTHIMAGEENUM_ATTRIB));
            ImageBundleMgr.BundledImage southImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(SOUTHIMAGEENUM_ATTRIB));
            
            ImageBundleMgr.BundledImage westDisabledImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(DISABLEDWESTIMAGEENUM_ATTRIB));
            ImageBundleMgr.BundledImage eastDisabledImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(DISABLEDEASTIMAGEENUM_ATTRIB));
            ImageBundleMgr.BundledImage northDisabledImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(DISABLEDNORTHIMAGEENUM_ATTRIB));
            ImageBundleMgr.BundledImage southDisabledImageEnum = ImageBundleMgr.getEnum(buttonImagesElem.getAttribute(DISABLEDSOUTHIMAGEENUM_ATTRIB));
            
            // The argument order must match the ButtonImages constructor: the four normal URLs
            // (west, east, north, south), the four disabled URLs, then the enums in the same two
            // groups of four.
            return new ButtonImages(westImageUrl, eastImageUrl, northImageUrl, southImageUrl, westDisabledImageUrl, eastDisabledImageUrl, northDisabledImageUrl, southDisabledImageUrl, 
            		westImageEnum, eastImageEnum, northImageEnum, southImageEnum, westDisabledImageEnum, eastDisabledImageEnum, northDisabledImageEnum, southDisabledImageEnum);
        }

        @Override
        public String convertValueToString(Object value) {
            // Delegates with an empty indent.
            return convertValueToString(value, "");
        }

        @Override
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.BUTTON_IMAGES.getPropertyName();
        }

        @Override
        public String getTagName() {
            // Used as the root element name when writing.
            return "buttonImages";
        }

        @Override
        public PropertyEditorWidget getWidget(final Property property, final SwtWidget swtWidget, final SwtErrorStack errorStack) {
            // Each call makes a new widget bound to the given property, target widget and error
            // stack.
            return new ButtonImagesPropertyEditorWidget(property, swtWidget, errorStack);
        }

        /**
         * Turns null into "" so the emptiness test in convertValueToString needs no separate null
         * branch.
         */
        private String NoNullValue(String value) {
            return value == null ? "": value;
        }
        
        /**
         * For bundled images, null becomes "" and any other value becomes its toString text.
         */
        private String NoNullValue(ImageBundleMgr.BundledImage value) {
            return value == null ? "": value.toString();
        }
        
        /**
         * Reverses NoNullValue when parsing: both null and "" become null.
         */
        private String NullValue(String value) {
            return (value == null || value.isEmpty()) ? null: value;
        }
        
        /**
         * Returns a boxed Boolean, which is auto-unboxed inside the if conditions.
         */
        private Boolean isEmpty(String value) {
            return (value == null || value.isEmpty());
        }
    }
}
