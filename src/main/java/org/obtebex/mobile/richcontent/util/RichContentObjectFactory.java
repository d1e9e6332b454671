/*
 * Is where the platform-independent code gets its platform objects: delineators that measure text,
 * fonts that draw it and images that know their size. The two delineator methods differ in whether
 * the caller supplies the display information that lines are added to.
 */
package org.obtebex.mobile.richcontent.util;

import org.obtebex.mobile.richcontent.model.RichContentDisplayInformation;
import org.obtebex.mobile.richcontent.model.descriptor.AbstractImageDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.FontAttributes;
import org.obtebex.mobile.richcontent.model.descriptor.FontDescriptor;
import org.obtebex.mobile.richcontent.model.descriptor.ImageAttributes;

/**
 * Makes the platform's implementations of the rich-content types.
 */
public interface RichContentObjectFactory {

	AbstractRichContentDelineator createRichContentDelineator(int textLength);

	AbstractRichContentDelineator createRichContentDelineator(int textLength,
			RichContentDisplayInformation displayInformation);

	FontDescriptor createFontDescriptor(FontAttributes fontAttributes);

	AbstractImageDescriptor createImageDescriptor(ImageAttributes imageAttributes);
}
