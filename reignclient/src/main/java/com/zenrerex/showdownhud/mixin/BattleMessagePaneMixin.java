/*
 * Mixins into Cobblemon's BattleMessagePane so that ChatLayout supplies every position and size
 * the pane asks for (X, Y, row width, scrollbar X, the correctSize placement and the clip
 * rectangle) and gets the first chance at clicks and drags. The constructor hook registers each
 * new pane with ChatLayout. During each render call ChatLayout ticks and draws its own frame
 * first, while the pane's own frame sprite call is turned into a no-op. Layout values are read
 * from ChatLayout at each call, so changes there take effect on the next call.
 */
package com.zenrerex.showdownhud.mixin;

import com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import com.zenrerex.showdownhud.ChatLayout;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Repositions Cobblemon's in-battle message pane (battle log window) via hooks
 * and delegates drawing + input to {@link ChatLayout}.
 *
 * All hooks use require=0 so a renamed intermediary degrades gracefully instead
 * of crashing the client.
 */
@Mixin(value = BattleMessagePane.class, remap = false)
public abstract class BattleMessagePaneMixin {

    /**
     * The cast through Object is needed because at compile time the mixin class is not a
     * BattleMessagePane, although it is merged into one at runtime.
     */
    private BattleMessagePane showdownhud$self() {
        return (BattleMessagePane) (Object) this;
    }

    /**
     * Runs after the constructor has finished, so ChatLayout receives a fully built pane; the
     * queue argument only matches the constructor signature and is not used.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 0)
    private void showdownhud$register(ClientBattleMessageQueue queue, CallbackInfo ci) {
        ChatLayout.register(showdownhud$self());
    }

    /**
     * Setting a return value at HEAD cancels the original body, so Cobblemon's own X is never
     * computed while this hook applies; the Y hook below works the same way.
     */
    @Inject(method = "getAppropriateX()I", at = @At("HEAD"), cancellable = true, require = 0)
    private void showdownhud$x(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(ChatLayout.x());
    }

    @Inject(method = "getAppropriateY()I", at = @At("HEAD"), cancellable = true, require = 0)
    private void showdownhud$y(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(ChatLayout.y());
    }

    /**
     * Replaces correctSize entirely, and the cancel at the end skips Cobblemon's sizing. The top
     * at y + 6 matches the top of the clip rectangle in showdownhud$scissor, which keeps the list
     * and its clip aligned.
     */
    @Inject(method = "correctSize()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void showdownhud$correctSize(CallbackInfo ci) {
        BattleMessagePane pane = showdownhud$self();
        int x = ChatLayout.x();
        int y = ChatLayout.y();
        // Arguments are text width, text height, x and y + 6; with a ChatLayout y of 40 the last
        // argument is 46.
        pane.method_55444(ChatLayout.textWidth(), ChatLayout.textHeight(), x, y + 6);
        pane.method_46421(x);
        ci.cancel();
    }

    @Inject(method = "method_25322()I", at = @At("HEAD"), cancellable = true, require = 0) // rowWidth
    private void showdownhud$rowWidth(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(ChatLayout.wrapWidth());
    }

    /**
     * Example: with x 10 and width 200 the scrollbar sits at 195.
     */
    @Inject(method = "method_25329()I", at = @At("HEAD"), cancellable = true, require = 0) // scrollbarX
    private void showdownhud$scrollbarX(CallbackInfoReturnable<Integer> cir) {
        // Place the scrollbar near the panel's right edge.
        cir.setReturnValue(ChatLayout.x() + ChatLayout.width() - 15);
    }

    /**
     * Not cancellable, so the original render still runs afterwards and its content is drawn over
     * ChatLayout's frame; the pane's current opacity is passed so the frame can follow it.
     */
    @Inject(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), require = 0)
    private void showdownhud$drawFrame(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ChatLayout.tick();
        ChatLayout.drawFrame(ctx, showdownhud$self().getOpacity());
    }

    /**
     * An empty body replaces the blitk$default call, so that sprite is never drawn and only
     * ChatLayout's frame remains. The descriptor must match that call exactly, or with require = 0
     * the redirect silently does nothing.
     */
    @Redirect(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At(value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/api/gui/GuiUtilsKt;blitk$default(Lnet/minecraft/class_4587;Lnet/minecraft/class_2960;"
                    + "Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;"
                    + "Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;"
                    + "Ljava/lang/Number;ZFILjava/lang/Object;)V"), require = 0)
    private void showdownhud$skipFrame(class_4587 matrices, class_2960 sprite, Number r1, Number r2,
                                       Number r3, Number r4, Number r5, Number r6, Number r7, Number r8,
                                       Number r9, Number r10, Number r11, Number r12, Number r13, boolean b, float f,
                                       int i, Object o) {
    }

    /**
     * The original corner arguments are ignored and the clip covers only the text area, starting 5
     * right of and 6 below ChatLayout's origin. Example: origin (10, 20) with text 180 by 90 clips
     * to (15, 26) through (195, 116).
     */
    @Redirect(method = "method_48579(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_44379(IIII)V"), require = 0)
    private void showdownhud$scissor(class_332 ctx, int x1, int y1, int x2, int y2) {
        int px = ChatLayout.x() + 5;
        int py = ChatLayout.y() + 6;
        ctx.method_44379(px, py, px + ChatLayout.textWidth(), py + ChatLayout.textHeight());
    }

    @Inject(method = "method_25402(DDI)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void showdownhud$click(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // The event is cancelled with true only when ChatLayout consumes it; otherwise the
        // original click handling runs.
        if (ChatLayout.mouseClicked(mouseX, mouseY, button)) cir.setReturnValue(true);
    }

    @Inject(method = "method_25403(DDIDD)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void showdownhud$drag(double mouseX, double mouseY, int button, double dx, double dy,
                                  CallbackInfoReturnable<Boolean> cir) {
        // Only the position is forwarded; the button and the drag deltas are dropped.
        if (ChatLayout.mouseDragged(mouseX, mouseY)) cir.setReturnValue(true);
    }
}
