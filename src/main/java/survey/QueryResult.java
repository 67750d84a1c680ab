package survey;

/** Answered surveys (no field is read). */
public class QueryResult {
}
