/*
 * Supplies the Android implementations behind the shared rich-content factory interface: each
 * method wraps its arguments in a new Android-side object, a delineator sized by the text length
 * with optional display information, a font descriptor or an image descriptor, and returns it
 * typed as the shared abstract type. The class has no fields, so every call returns a fresh
 * object.
 */
package org.obtebex.android.util;

import org.obtebex.android.richcontent.descriptors.ImageDescriptor;
import org.obtebex.android.widgets.richcontent.RichContentDelineator;
import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;
import org.obtebex.mobile.richcontent.model.descriptor.AbstractImageDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.FontAttributes;
import org.obtebex.mobile.richcontent.model.descriptor.FontDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.ImageAttributes;
import org.obtebex.mobile.richcontent.util.AbstractRichContentDelineator;

/**
 * The Factory for creating concrete Objects used in recreating the DOM
 * of a Rich Content structure.
 * 
 */
public class RichContentObjectFactory implements org.obtebex.mobile.richcontent.util.RichContentObjectFactory {
	
	public AbstractRichContentDelineator createRichContentDelineator( int textLength ) {
		return new RichContentDelineator( textLength );
	}
	
	public AbstractRichContentDelineator createRichContentDelineator( int textLength, RichContentDisplayInformation displayInformation ) {
		return new RichContentDelineator( textLength, displayInformation );
	}
	
	public FontDescriptor createFontDescriptor( FontAttributes fontAttributes ) {
		// Fully qualified because the imported FontDescriptor names the shared return type.
		return new org.obtebex.android.widgets.model.FontDescriptor( fontAttributes );
	}
	
	public AbstractImageDescriptor createImageDescriptor( ImageAttributes imageAttributes ) {
		return new ImageDescriptor( imageAttributes );
	}

}
