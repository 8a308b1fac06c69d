/*
 * Declares an ItemView subclass with no members of its own, so all of its behaviour comes from
 * ItemView.
 */
package sama.framework.utils;

import app.drawing.ItemView;

public class DefaultPoint extends ItemView
{
}
