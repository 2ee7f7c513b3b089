package candle.kjr.resource;

/**
 * Loads the resources of a bundle that are kept in files beside the bundle
 * class, e.g. images and panel forms. A bundle asks its loaders in turn
 * (Bundle.addResourceLoader) until one returns the resource.
 */
public interface ResourceLoaderPeer
{
    /**
     * Returns the resource with the given name, of the given type, for the
     * bundle; null if this loader does not load such resources or cannot
     * find it.
     */
    public Object load(Bundle bundle, Object name, Class returnType);
}
