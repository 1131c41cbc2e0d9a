package com.survey.api.core;

/** Remote settings of the questionnaire ("survey_delay_minutes", "survey_enable"). */
public interface ConfigSource {
    long getLong(String key);
}
