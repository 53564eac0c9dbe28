package com.velnevel.app.ui.theme

import androidx.compose.ui.graphics.Color
import com.velnevel.app.data.program.SegmentType

val Orange = Color(0xFFFF6B35)
val OrangeDeep = Color(0xFFC44A1E)       // primary container in the dark theme
val OrangeContainer = Color(0xFFFFDBCC)  // primary container in the light theme
val OnOrangeContainer = Color(0xFF3A1000)

/**
 * Workout segment colors. These live as explicit constants here rather than
 * being mapped onto the orange primary ramp above.
 */
val RunColor = Color(0xFFFF6B35)
val WalkColor = Color(0xFF3D8BFF)
val WarmUpColor = Color(0xFFF4A300)
val CoolDownColor = Color(0xFF22B07D)

/** Maps a segment type to its display color. A null segment type is
 * rendered in the primary color. */
fun segmentColor(type: SegmentType?): Color = when (type) {
    // The when has no else branch, so a new SegmentType constant will not compile until it is
    // given a color here.
    null -> Orange
    SegmentType.WARM_UP -> WarmUpColor
    SegmentType.RUN -> RunColor
    SegmentType.WALK -> WalkColor
    SegmentType.COOL_DOWN -> CoolDownColor
}
