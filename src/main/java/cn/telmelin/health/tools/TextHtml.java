/*
 * Declares an empty public class with no fields or methods.
 */
package cn.telmelin.health.tools;

public class TextHtml {
}
