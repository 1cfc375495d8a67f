/*
 * Maps a user shape and goal pair to an integer code, and separately tests for the strong,
 * often-exercise pair.
 */
package sdk.util;

import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

public class ShapeGoalUtils {
    public static int getShapeGoalCode(UserShape shape, UserGoal goal) {
        // Stays -1 for any pair not listed below, for example SHAPE_NONE with a goal other than
        // GOAL_NONE, or SHAPE_SLIM with a POWER goal.
        int result = -1;
        if (shape == UserShape.SHAPE_NONE && goal == UserGoal.GOAL_NONE) {
            result = 0x00;
        } else if (shape == UserShape.SHAPE_SLIM) {
            // Slim, normal and plim share one rule: lose fat, stay healthy or gain muscle give
            // 0x02.
            if (goal == UserGoal.GOAL_LOSE_FAT || goal == UserGoal.GOAL_STAY_HEALTH || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                result = 0x02;
            }
        } else if (shape == UserShape.SHAPE_NORMAL) {
            if (goal == UserGoal.GOAL_LOSE_FAT || goal == UserGoal.GOAL_STAY_HEALTH || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                result = 0x02;
            }
        } else if (shape == UserShape.SHAPE_STRONG) {
            // The strong shape uses only the POWER goals: often exercise gives 0x0a, little
            // exercise or often run give 0x04, and any other goal leaves -1.
            if (goal == UserGoal.POWER_OFTEN_EXERCISE) {
                result = 0x0a;
            } else if (goal == UserGoal.POWER_LITTLE_EXERCISE) {
                result = 0x04;
            } else if (goal == UserGoal.POWER_OFTEN_RUN) {
                result = 0x04;
            }
        } else if (shape == UserShape.SHAPE_PLIM) {
            if (goal == UserGoal.GOAL_LOSE_FAT || goal == UserGoal.GOAL_STAY_HEALTH || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                result = 0x02;
            }
        }
        return result;
    }

    /**
     * 判断是否是强壮、经常运动
     */
    public static boolean isStrongAndOftenExercise(UserShape shape, UserGoal goal) {
        if (shape == UserShape.SHAPE_STRONG && goal == UserGoal.POWER_OFTEN_EXERCISE) {
            return true;
        } else {
            return false;
        }
    }
}
