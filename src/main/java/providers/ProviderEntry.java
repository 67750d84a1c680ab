package providers;

/** A service provider row (spservices/proveedores). */
public class ProviderEntry {
}
