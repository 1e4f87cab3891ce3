/*
 * Converts a competition response into a domain competition item. The id, title, channel list and
 * a normalised start/end range form the info part, and each stage becomes either a set of
 * per-group tournament tables or one stage-wide table. Standings are paired with their
 * competitors, through an id lookup inside groups or a direct reference at stage level. The pairs
 * go to TournamentTableBuilder together with a reference to mapTableRow, which turns each pair
 * into a row with zero defaults. Null strings become empty text and null lists become empty or are
 * skipped, so partial responses still map.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.competition;

import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionGroupResponse;
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionResponse;
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionStageResponse;
import by.a1.common.cleanarchitecture.data.model.content.sport.competition.CompetitionStandingResponse;
import by.a1.common.cleanarchitecture.data.model.content.sport.matches.CompetitorResponse;
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import unnamed.Checks;
import unnamed.CompetitionInfoItem;
import unnamed.CompetitionItem;
import unnamed.CompetitionStageItem;
import unnamed.DateParser;
import unnamed.DateRangeSupport;
import unnamed.DateRanges;
import java.util.Collections;
import unnamed.GroupsStageItem;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import unnamed.MinMax;
import unnamed.TableRowMapperReference;
import unnamed.TableStageItem;
import unnamed.TournamentTableBuilder;
import unnamed.TournamentTableItem;
import unnamed.TournamentTableRowItem;
import unnamed.ValuePair;

@InjectConstructor
public final class CompetitionMapper {
   /**
    * Resolves competitor image lists to a single URL in mapTableRow.
    */
   public final ImageUrlResolver imageUrlResolver;

   public CompetitionMapper(ImageUrlResolver imageUrlResolver) {
      Checks.checkParameterNotNull("imageUrlResolver", imageUrlResolver);
      this.imageUrlResolver = imageUrlResolver;
   }

   // Builds a table row for a competitor; missing standing values default to 0.
   public static final TournamentTableRowItem mapTableRow(CompetitionMapper mapper, CompetitorResponse competitor,
         CompetitionStandingResponse standing) {
      // The mapper is passed explicitly because the method is static. Competitor is dereferenced
      // directly and must not be null, while standing may be null, in which case every count below
      // stays 0.
      String id = competitor.getId();
      String title = "";
      if (id == null) {
         id = "";
      }

      String competitorTitle = competitor.getTitle();
      if (competitorTitle != null) {
         title = competitorTitle;
      }

      ImageUrlResolver resolver = mapper.imageUrlResolver;
      List<ImageResponse> images = competitor.getImages();
      // The image types are handed to resolveUrl in the order CARD_ICON, then LOGO.
      ImageType[] imageTypes = new ImageType[2];
      imageTypes[0] = ImageType.CARD_ICON;
      imageTypes[1] = ImageType.LOGO;
      String imageUrl = ImageUrlResolver.resolveUrl(resolver, images, imageTypes);

      Integer played;
      int playedCount;
      // Example: a standing with played 12 and won null gives playedCount 12 and wonCount 0; the
      // same pattern repeats for drawn, lost and points.
      if (standing != null && (played = standing.getPlayed()) != null) {
         playedCount = played;
      } else {
         playedCount = 0;
      }

      Integer won;
      int wonCount;
      if (standing != null && (won = standing.getWon()) != null) {
         wonCount = won;
      } else {
         wonCount = 0;
      }

      Integer drawn;
      int drawnCount;
      if (standing != null && (drawn = standing.getDrawn()) != null) {
         drawnCount = drawn;
      } else {
         drawnCount = 0;
      }

      Integer lost;
      int lostCount;
      if (standing != null && (lost = standing.getLost()) != null) {
         lostCount = lost;
      } else {
         lostCount = 0;
      }

      Integer points;
      int pointsCount;
      if (standing != null && (points = standing.getPoints()) != null) {
         pointsCount = points;
      } else {
         pointsCount = 0;
      }

      // A rank of 0 results both from a missing standing and from a missing rank value.
      int rankValue = 0;
      if (standing != null) {
         Integer rank = standing.getRank();
         if (rank != null) {
            rankValue = rank;
         }
      }

      return new TournamentTableRowItem(id, title, imageUrl, playedCount, wonCount, drawnCount, lostCount, pointsCount, rankValue);
   }

   public final CompetitionItem mapCompetition(CompetitionResponse response) {
      Checks.checkParameterNotNull("response", response);
      // Null start and end strings are replaced with empty text before parsing, and DEFAULT_DATE
      // is the fallback handed to the parser.
      String startAt = response.getStartAt();
      String startAtText = startAt == null ? "" : startAt;
      Date defaultDate = DateParser.DEFAULT_DATE;
      Date startDate = DateParser.parse(startAtText, defaultDate);
      String endAt = response.getEndAt();
      Date endDate = DateParser.parse(endAt == null ? "" : endAt, defaultDate);
      String id = response.getId();
      String competitionId = id == null ? "" : id;
      String title = response.getTitle();
      String competitionTitle = title == null ? "" : title;
      DateRangeSupport dateRangeSupport = DateRangeSupport.INSTANCE;
      // Both parsed dates must be non-null here; checkNotNull fails otherwise.
      Checks.checkNotNull(startDate);
      Checks.checkNotNull(endDate);
      // The competition spans from the earlier to the later of both dates.
      Date start = DateRanges.rangeOf((Date) MinMax.minOf(startDate, endDate)).start;
      // Taking min then max makes the item tolerate reversed input. If endAt is earlier than
      // startAt, the range still starts at the earlier date and ends at the later one, using the
      // start of the first date's range and the end of the second's.
      Date end = DateRanges.rangeOf((Date) MinMax.maxOf(startDate, endDate)).end;
      List<String> channelsIds = response.getChannelsIds();
      // Absent channel ids fall back to the shared EMPTY list, which also replaces missing stages
      // at the end.
      List emptyList = Collections.emptyList();
      List channels = channelsIds == null ? emptyList : channelsIds;
      CompetitionInfoItem info = new CompetitionInfoItem(competitionId, competitionTitle, start, end, channels);
      Iterable stages = response.getStages();
      ArrayList stageItems;
      // Null stages leave stageItems null, while an empty stage list yields an empty ArrayList;
      // both end as a competition with no stages.
      if (stages != null) {
         stageItems = new ArrayList<>();

         for (CompetitionStageResponse stage : (Iterable<CompetitionStageResponse>) stages) {
            String stageId = stage.getId();
            if (stageId == null) {
               stageId = "";
            }

            Iterable groups = stage.getGroups();
            // Every table built for this stage carries the competition id taken from the info
            // item.
            String infoId = info.id;
            ArrayList groupTables;
            // A non-null but empty groups list still gives a non-null groupTables, so the stage
            // becomes a GroupsStageItem with no tables even if stage-level standings exist.
            if (groups != null) {
               groupTables = new ArrayList<>();

               for (CompetitionGroupResponse group : (Iterable<CompetitionGroupResponse>) groups) {
                  Iterable standings = group.getStandings();
                  ArrayList rows;
                  if (standings != null) {
                     rows = new ArrayList<>();

                     for (CompetitionStandingResponse standing : (Iterable<CompetitionStandingResponse>) standings) {
                        // Look up the competitor this standing refers to.
                        Iterable competitors = group.getCompetitors();
                        CompetitorResponse competitor = null;
                        if (competitors != null) {
                           Iterator iterator = competitors.iterator();

                           while (iterator.hasNext()) {
                              CompetitorResponse candidate = (CompetitorResponse) iterator.next();
                              if (Checks.areEqual(candidate.getId(), standing.getCompetitorId())) {
                                 competitor = candidate;
                                 break;
                              }
                           }
                        }

                        ValuePair row = null;
                        if (competitor != null) {
                           row = new ValuePair(competitor, standing);
                        }

                        if (row != null) {
                           rows.add(row);
                        }
                     }
                  } else {
                     // Null standings are passed on as null rows; a null table returned by the
                     // builder is skipped by the check below.
                     rows = null;
                  }

                  String groupId = group.getId();
                  if (groupId == null) {
                     groupId = "";
                  }

                  String groupTitle = group.getTitle();
                  if (groupTitle == null) {
                     groupTitle = "";
                  }

                  // The group id serves as the table id, while stageId and the competition id tie
                  // the table to its parents. The reference lets the builder call mapTableRow for
                  // each competitor and standing pair.
                  TournamentTableItem table = TournamentTableBuilder.build(rows, groupTitle, groupId, infoId, stageId, new TableRowMapperReference(2, this, CompetitionMapper.class, "mapTableRow", "mapTableRow(Lby/a1/common/cleanarchitecture/data/model/content/sport/matches/CompetitorResponse;Lby/a1/common/cleanarchitecture/data/model/content/sport/competition/CompetitionStandingResponse;)Lby/a1/common/cleanarchitecture/domain/model/content/sport/competition/tables/TournamentTableRowItem;", 0, 0));
                  if (table != null) {
                     groupTables.add(table);
                  }
               }
            } else {
               groupTables = null;
            }

            Iterable stageStandings = stage.getStandings();
            ArrayList stageRows;
            if (stageStandings != null) {
               stageRows = new ArrayList<>();

               for (CompetitionStandingResponse standing : (Iterable<CompetitionStandingResponse>) stageStandings) {
                  // Stage-level standings embed their competitor directly, so no id lookup is
                  // needed; standings without one are skipped.
                  CompetitorResponse competitor = standing.getCompetitor();
                  ValuePair row = null;
                  if (competitor != null) {
                     row = new ValuePair(competitor, standing);
                  }

                  if (row != null) {
                     stageRows.add(row);
                  }
               }
            } else {
               stageRows = null;
            }

            String stageTitle = stage.getTitle();
            if (stageTitle == null) {
               stageTitle = "";
            }

            // A stage-wide table has no group, so stageId fills both the table id and the stage id
            // slots.
            TournamentTableItem stageTable = TournamentTableBuilder.build(stageRows, stageTitle, stageId, infoId, stageId, new TableRowMapperReference(2, this, CompetitionMapper.class, "mapTableRow", "mapTableRow(Lby/a1/common/cleanarchitecture/data/model/content/sport/matches/CompetitorResponse;Lby/a1/common/cleanarchitecture/data/model/content/sport/competition/CompetitionStandingResponse;)Lby/a1/common/cleanarchitecture/domain/model/content/sport/competition/tables/TournamentTableRowItem;", 0, 1));
            CompetitionStageItem stageItem;
            // Groups take precedence over the stage table; a stage that yields neither is left out
            // of the result.
            if (groupTables != null) {
               stageItem = new GroupsStageItem(stageId, groupTables);
            } else if (stageTable != null) {
               stageItem = new TableStageItem(stageId, stageTable);
            } else {
               stageItem = null;
            }

            if (stageItem != null) {
               stageItems.add(stageItem);
            }
         }
      } else {
         stageItems = null;
      }

      List stageList = stageItems != null ? stageItems : emptyList;
      return new CompetitionItem(info, stageList);
   }
}
