/*
 * Declares an empty type with no fields or methods.
 */
package gc.meidui.entity;

public class ItemBean {
}
