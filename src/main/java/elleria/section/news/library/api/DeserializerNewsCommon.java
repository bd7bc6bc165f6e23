package elleria.section.news.library.api;

import elleria.library.api.DeserializersCommon;

/**
 * GSON Deserializers for News DTOs
 */
public abstract class DeserializerNewsCommon extends DeserializersCommon {}
