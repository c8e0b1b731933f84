package app.survey.theme;

/**
 * Where the survey indicator sits; the left positions use the center image instead of the indicator image.
 */
public enum SurveyTheme {
    TOP_LEFT,
    MIDDLE_LEFT,
    BOTTOM_LEFT
}
