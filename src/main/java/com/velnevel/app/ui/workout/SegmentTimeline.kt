package com.velnevel.app.ui.workout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnevel.app.data.program.Segment
import com.velnevel.app.ui.theme.segmentColor

/**
 * Proportional, color-coded timeline of a workout's segments. Each block's WIDTH is its duration
 * (flex weight), and once time has passed its block fills how complete it is.
 *
 * With [onSeek], a tap on a block jumps to that segment.
 */
@Composable
fun SegmentTimeline(
    segments: List<Segment>,
    elapsedSeconds: Int,
    modifier: Modifier = Modifier,
    height: Dp = 34.dp,
    onSeek: ((segmentIndex: Int) -> Unit)? = null,
) {
    // An empty list draws nothing and takes no space.
    if (segments.isEmpty()) return

    Row(
        modifier = modifier.fillMaxWidth().height(height),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Running sum of the durations of the blocks before the current one.
        var start = 0

        segments.forEachIndexed { index, segment ->
            // Fill from the start time of the segment this block corresponds to.
            val passed = elapsedSeconds - start
            // Advanced only after passed is taken, so each block measures from its own start. With
            // durations 60 and 90 and 100 s elapsed, the first block fills fully and the second
            // fills 40/90, about 0.44.
            start += segment.durationSeconds

            // Fill: passed / total seconds, clamped to 0..1; empty segments never fill.
            val completeness = if (segment.durationSeconds <= 0) {
                0f
            } else {
                (passed.toFloat() / segment.durationSeconds).coerceIn(0f, 1f)
            }

            val color = segmentColor(segment.type)

            // Weights split the row width minus the 2 dp gaps, so 60 s and 90 s blocks take 2:3 of
            // it. Compose rejects a weight that isn't positive, so an empty segment weighs as 1 s.
            Box(
                modifier = Modifier
                    .weight(segment.durationSeconds.coerceAtLeast(1).toFloat())
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(3.dp))
                    .background(color.copy(alpha = 0.22f))
                    .then(
                        if (onSeek != null) Modifier.clickable { onSeek(index) } else Modifier
                    )
            ) {
                // Blocks not yet reached draw only the faint 0.22-alpha background.
                if (completeness > 0f) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(completeness)
                            .background(color)
                    )
                }
            }
        }
    }
}
