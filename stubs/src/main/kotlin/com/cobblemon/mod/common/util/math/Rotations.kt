/* Stand-in for Cobblemon's math helpers (a top-level Kotlin function of com.cobblemon.mod.common.util.math). */
package com.cobblemon.mod.common.util.math

import org.joml.Quaternionf
import org.joml.Vector3f

/** Sets the quaternion to the rotation by the given X, Y and Z angles in degrees, applied in that order. */
fun fromEulerXYZDegrees(quaternion: Quaternionf, degrees: Vector3f): Quaternionf =
    quaternion.rotationXYZ(Math.toRadians(degrees.x.toDouble()).toFloat(), Math.toRadians(degrees.y.toDouble()).toFloat(),
        Math.toRadians(degrees.z.toDouble()).toFloat())
