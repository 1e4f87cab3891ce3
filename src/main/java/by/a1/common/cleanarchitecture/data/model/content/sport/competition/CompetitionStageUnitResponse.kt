/*
 * The stage unit (group or round) that a match belongs to, read from the "stage_unit" key of a
 * match. Nothing reads its fields yet, so it holds none.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.competition

class CompetitionStageUnitResponse
