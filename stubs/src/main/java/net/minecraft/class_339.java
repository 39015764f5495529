/* Stand-in for Minecraft's clickable widget (intermediary class_339): an element that is drawn and clicked. */
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
}
