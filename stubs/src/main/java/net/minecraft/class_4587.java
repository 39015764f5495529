/* Stand-in for Minecraft's pose stack (intermediary class_4587): a stack of JOML matrices. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();
    /** The drawing context this stack belongs to, for helpers handed only the stack. */
    class_332 context;

    public class_4587() { stack.push(new class_4665(new Matrix4f())); }

    public void method_22903() { stack.push(new class_4665(new Matrix4f(stack.peek().pose))); }

    public void method_22909() {
        if (stack.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public void method_46416(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
    public void method_22905(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }
    public void method_22907(Quaternionf q) { stack.peek().pose.rotate(q); }
    public void method_34425(Matrix4f m) { stack.peek().pose.mul(m); }
    public class_4665 method_23760() { return stack.peek(); }

    public static final class class_4665 {
        /**
         * Holds only the position matrix; Minecraft's entry also keeps a normal matrix, which its
         * scale and rotate update.
         */
        final Matrix4f pose;

        class_4665(Matrix4f pose) { this.pose = pose; }

        public Matrix4f method_23761() { return pose; }
    }
}
