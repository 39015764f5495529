/* Stand-in for Minecraft's creative inventory screen (intermediary class_481): the mod only names the class. */
package net.minecraft;

public class class_481 extends class_465 {
    public class_481() { super(class_2561.method_43471("itemGroup.inventory")); }
}
