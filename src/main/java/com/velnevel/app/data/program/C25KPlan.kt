package com.velnevel.app.data.program

/**
 * The static 9-week Couch to 5K template.
 *
 * Every work session follows `WARM_UP → intervals → COOL_DOWN`:
 *  - Warm-up and cool-down are fixed 5-minute periods.
 *  - The intervals are the main set, written as run/walk segments.
 */
object C25KPlan {

    /**
     * byWeek takes its keys from the weeks actually added to workouts, not from this value.
     */
    const val WEEKS = 9
    /**
     * sameAllWeek emits days 1 through this value; weeks 5 and 6 list days 1–3 by hand and do not
     * follow it.
     */
    const val DAYS_PER_WEEK = 3

    private const val WARM_UP_SECONDS = 5 * 60
    private const val COOL_DOWN_SECONDS = 5 * 60

    // — interval vocabulary ——————————————————————————————————————————————————
    private fun run(seconds: Int) = Segment(SegmentType.RUN, seconds)
    /**
     * Durations are seconds: walk(90) is 1.5 min, run(1680) is 28 min.
     */
    private fun walk(seconds: Int) = Segment(SegmentType.WALK, seconds)

    /** `reps` copies of the given segments, in order. */
    private fun cycles(reps: Int, vararg segments: Segment): List<Segment> =
        List(reps) { segments.toList() }.flatten()

    /** Assemble warm-up + interval segments + cool-down for one session. */
    private fun workout(week: Int, day: Int, intervals: List<Segment>): Workout =
        Workout(
            week = week,
            day = day,
            segments = buildList {
                // Every session starts with warm-up and ends with cool-down, so it has at least
                // two segments; week 1 totals 300 + 8 × 150 + 300 = 1800 s.
                add(Segment(SegmentType.WARM_UP, WARM_UP_SECONDS))
                addAll(intervals)
                add(Segment(SegmentType.COOL_DOWN, COOL_DOWN_SECONDS))
            },
        )

    /** Week with an identical session on all three workout days. */
    private fun sameAllWeek(week: Int, intervals: List<Segment>): List<Workout> =
        (1..DAYS_PER_WEEK).map { day -> workout(week, day, intervals) }

    // — the program ————————————————————————————————————————————————————————
    val workouts: List<Workout> = buildList {

        // Week 1: 8 × (run 1 min, walk 1.5 min)
        addAll(sameAllWeek(1, cycles(8, run(60), walk(90))))

        // Week 2: 6 × (run 1.5 min, walk 2 min)
        addAll(sameAllWeek(2, cycles(6, run(90), walk(120))))

        // Week 3: 2 × (run 1.5, walk 1.5, run 3, walk 3)
        addAll(
            sameAllWeek(
                3,
                cycles(2, run(90), walk(90), run(180), walk(180)),
            ),
        )

        // Week 4, same set on all days:
        //   run 3, walk 1.5, run 5, walk 2.5, run 3, walk 1.5, run 5
        val week4 = listOf(
            run(180), walk(90), run(300),
            walk(150), run(180), walk(90), run(300),
        )
        // Running adds up to 3 + 5 + 3 + 5 = 16 min per session.
        addAll(sameAllWeek(4, week4))

        // Week 5 (minutes of running per session)
        add(workout(5, 1, listOf(run(300), walk(180), run(300), walk(180), run(300)))) // 15 min
        // Two 480 s runs give the 16 min noted; the walk is not counted.
        add(workout(5, 2, listOf(run(480), walk(300), run(480))))                       // 16 min
        add(workout(5, 3, listOf(run(1200))))                                           // 20 min continuous

        // Week 6 (minutes of running per session)
        add(workout(6, 1, listOf(run(300), walk(180), run(480), walk(180), run(300)))) // 18 min
        add(workout(6, 2, listOf(run(600), walk(180), run(600))))                       // 20 min
        add(workout(6, 3, listOf(run(1500))))                                           // 25 min continuous

        // Week 7: 25 min continuous on all days
        addAll(sameAllWeek(7, listOf(run(1500))))

        // Week 8: 28 min continuous on all days
        addAll(sameAllWeek(8, listOf(run(1680))))

        // Week 9: 30 min continuous on all days
        addAll(sameAllWeek(9, listOf(run(1800))))
    }

    /** Workouts grouped by week number, ascending. */
    val byWeek: Map<Int, List<Workout>> =
        workouts.groupBy { it.week }.toSortedMap()

    /** Lookup a single session; null if it doesn't exist. */
    fun workout(week: Int, day: Int): Workout? =
        workouts.firstOrNull { it.week == week && it.day == day }
}
