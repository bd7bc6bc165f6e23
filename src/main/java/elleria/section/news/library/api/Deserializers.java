package elleria.section.news.library.api;

/**
 * GSON Deserializers for News DTOs
 */
public final class Deserializers extends DeserializerNewsCommon {}
