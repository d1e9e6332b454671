/*
 * Checks that RichContentViews.getComponents returns the run of components a line covers, from its
 * first to its last inclusive. The content is built with an empty descriptor table and no factory,
 * which is enough for this lookup.
 */
package org.obtebex.android.widgets.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.obtebex.mobile.richcontent.model.Line;
import org.obtebex.mobile.richcontent.model.RichContent;
import org.obtebex.mobile.richcontent.model.component.AbstractRichComponent;
import org.obtebex.mobile.richcontent.model.component.RichGraphicalComponent;
import org.obtebex.mobile.richcontent.model.component.RichTextComponent;

public class RichContentViewsTest {

	@Test
	public void getsTheComponentsOfALineFromItsFirstToItsLastInclusive() {
		Vector<AbstractRichComponent> components = new Vector<AbstractRichComponent>(Arrays.asList(
			new RichTextComponent("text", "a "), new RichGraphicalComponent("image"),
			new RichTextComponent("text", "b"), new RichGraphicalComponent("rule")));
		RichContent content = new RichContent(components, new Hashtable<>(), null);

		// subList(1, 3) holds components 1 and 2, the image and the text "b", so the line's last
		// component is included.
		assertEquals(components.subList(1, 3),
			RichContentViews.getComponents(content, new Line(1, 2, 2, 3, 50, 20, true)));
	}
}
