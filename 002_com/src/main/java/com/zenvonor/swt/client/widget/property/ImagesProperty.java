/*
 * Defines a single shared property for a widget's Images value: eight image references, a URL and
 * a bundled-image enum for each of the normal, mouse-over, mouse-down and disabled states. The
 * nested editor writes them as attributes of one images element and reads them back into an Images
 * object. Null values are written as empty attributes, and empty URL attributes are read back as
 * null. As a result, a null URL and an empty URL both return as null.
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
import com.zenvonor.swt.client.resource.ImageBundleMgr.BundledImage;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Implements the widget's Images property
 */
public final class ImagesProperty implements Property
{
    /**
     * Must stay declared before domConverter, because field initializers run in textual order.
     */
    private final CompoundPropertyEditor editor = new ImagesPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static ImagesProperty singletonInstance;
    
    private ImagesProperty()
    {
    }
    
    /**
     * Get the editors singleton instance
     * @return the singleton instance
     */
    public static ImagesProperty getInstance()
    {
        // Only the first call constructs the instance; every later call returns it.
        if(null == singletonInstance)
        {
            singletonInstance = new ImagesProperty();
        }
        return singletonInstance;
    }
    
    /**{@inheritDoc}*/
    @Override
    public PropertyResolver createResolver()
    {
        return new TailPropertyResolver(getInstance());
    }
     
    /**{@inheritDoc}*/
    @Override
    public PropertyDOMConverter getDOMConverter()
    {
        return domConverter;
    }

    /**{@inheritDoc}*/
    @Override
    public PropertyEditor getEditor()
    {
        return editor;
    }

    /**{@inheritDoc}*/
    @Override
    public String getDesignerTooltip()
    {
        return DesignerLanguageResources.PropertyContent.IMAGES.getTooltip();
    }
    
    private static class ImagesPropertyEditor implements CompoundPropertyEditor
    {
        /**
         * One attribute per state for URLs and one per state for bundled-image enums; both
         * conversion directions use these names.
         */
        private static final String NORMALIMAGEURL_ATTRIB = "imageUrl";
        private static final String MOUSEOVERIMAGEURL_ATTRIB = "mouseOverImageUrl";
        private static final String MOUSEDOWNIMAGEURL_ATTRIB = "mouseDownImageUrl";
        private static final String DISABLEDIMAGEURL_ATTRIB = "disabledImageUrl";
        private static final String NORMALIMAGEENUM_ATTRIB = "imageEnum";
        private static final String MOUSEOVERIMAGEENUM_ATTRIB = "mouseOverImageEnum";
        private static final String MOUSEDOWNIMAGEENUM_ATTRIB = "mouseDownImageEnum";
        private static final String DISABLEDIMAGEENUM_ATTRIB = "disabledImageEnum";
  
        /**{@inheritDoc}*/
        @Override
        public String convertValueToString(Object value, String valueIndent)
        {
            // The value may be null, in which case an images element with no attributes is
            // written.
            Images images = (Images)value;
            
            Document doc = XMLParser.createDocument();

            Element imagesElem = doc.createElement(this.getTagName());
            
            if(null != images)
            {
                // NoNullValue turns a null URL into an empty string, so every attribute is present
                // whenever images is not null.
                imagesElem.setAttribute(NORMALIMAGEURL_ATTRIB, NoNullValue(images.getImageUrl()));
                imagesElem.setAttribute(MOUSEOVERIMAGEURL_ATTRIB,NoNullValue(images.getMouseOverImageUrl()));
                imagesElem.setAttribute(MOUSEDOWNIMAGEURL_ATTRIB,NoNullValue(images.getMouseDownImageUrl()));
                imagesElem.setAttribute(DISABLEDIMAGEURL_ATTRIB, NoNullValue(images.getDisabledImageUrl()));
                // Enum attributes hold the BundledImage's toString text, or an empty string when
                // the enum is null.
                imagesElem.setAttribute(NORMALIMAGEENUM_ATTRIB, NoNullValue(images.getImageEnum()));
                imagesElem.setAttribute(MOUSEOVERIMAGEENUM_ATTRIB,NoNullValue(images.getMouseOverImageEnum()));
                imagesElem.setAttribute(MOUSEDOWNIMAGEENUM_ATTRIB,NoNullValue(images.getMouseDownImageEnum()));
                imagesElem.setAttribute(DISABLEDIMAGEENUM_ATTRIB, NoNullValue(images.getDisabledImageEnum()));
            }
            
            doc.appendChild(imagesElem);
            return doc.toString();
        }

        /**{@inheritDoc}*/
        @Override
        public Object convertStringToValue(String s)
        {
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element imagesElem = doc.getDocumentElement();
 
            // NullValue maps an empty attribute back to null. For example, imageUrl="" gives a
            // null imageUrl.
            String imageUrl = NullValue(imagesElem.getAttribute(NORMALIMAGEURL_ATTRIB));
            String diabledImageUrl = NullValue(imagesElem.getAttribute(DISABLEDIMAGEURL_ATTRIB));
            String mouseOverImageUrl = NullValue(imagesElem.getAttribute(MOUSEOVERIMAGEURL_ATTRIB));
            String mouseDownImageUrl = NullValue(imagesElem.getAttribute(MOUSEDOWNIMAGEURL_ATTRIB));
            
            // Enum attributes go to ImageBundleMgr.getEnum as raw strings, without passing through
            // NullValue.
            BundledImage imageEnum = ImageBundleMgr.getEnum(imagesElem.getAttribute(NORMALIMAGEENUM_ATTRIB));
            BundledImage disabledImageEnum = ImageBundleMgr.getEnum(imagesElem.getAttribute(DISABLEDIMAGEENUM_ATTRIB));
            BundledImage mouseOverImageEnum = ImageBundleMgr.getEnum(imagesElem.getAttribute(MOUSEOVERIMAGEENUM_ATTRIB));
            BundledImage mouseDownImageEnum = ImageBundleMgr.getEnum(imagesElem.getAttribute(MOUSEDOWNIMAGEENUM_ATTRIB));
            
            // Constructor argument order is normal, disabled, mouse-over, mouse-down, first for
            // URLs and then for enums. This differs from the attribute order used when writing, so
            // the arguments must be matched by meaning, not by position.
            return new Images(imageUrl, diabledImageUrl, mouseOverImageUrl, mouseDownImageUrl, imageEnum, disabledImageEnum, mouseOverImageEnum, mouseDownImageEnum);
        }

        /**{@inheritDoc}*/
        @Override
        public String convertValueToString(Object value)
        {
            // Delegates with an empty indent.
            return this.convertValueToString(value, "");
        }

        /**{@inheritDoc}*/
        @Override
        public String getDisplayName()
        {
            return DesignerLanguageResources.PropertyContent.IMAGES.getPropertyName();
        }

        /**{@inheritDoc}*/
        @Override
        public String getTagName()
        {
            // Root element name, written by convertValueToString and expected in the parsed
            // string.
            return "images";
        }

        /**{@inheritDoc}*/
        @Override
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
        {
            // A new editing widget is created on each call.
            return new ImagesPropertyEditorWidget(property, swtWidget, errorStack);
        }
        
        private String NoNullValue(String value)
        {
            return (value ==null)?"":value;
        }
        /**
         * An overload for enums, which also converts a non-null value to its toString text.
         */
        private String NoNullValue(BundledImage value)
        {
            return (value ==null)?"":value.toString();
        }
        
        private String NullValue(String value)
        {
            // Both null and "" map to null, and any other string is returned unchanged.
            return ((value ==null)||(value.isEmpty()))? null: value;
        }

    }
}
