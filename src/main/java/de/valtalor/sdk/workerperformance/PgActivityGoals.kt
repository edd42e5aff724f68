/*
 * Holds worker targets for steps, scans and average scan speed, passed as command data.
 */
package de.valtalor.sdk.workerperformance

import de.valtalor.sdk.commands.IPgCommandData

/**
 * Each goal takes its default value whenever the constructor call omits it.
 */
data class PgActivityGoals(
    val totalStepsGoal: Int = 650,
    val totalScansGoal: Int = 10000,
    val avgScanSpeedGoal: Double = 1.5
) : IPgCommandData<PgActivityGoals>
