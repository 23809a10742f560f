package unnamed;

/** What a request sends as its body. */
public interface RequestBody {
    String getBody();
}
