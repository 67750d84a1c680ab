package appinfo;

/** An application row (spservices/aplicaciones). */
public class AppInfo {
}
