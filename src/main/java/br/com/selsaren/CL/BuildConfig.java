package br.com.selsaren.CL;

public final class BuildConfig {
    public static final String APPLICATION_ID = "br.com.selsaren.CL";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "v_selsaren";
    public static final String FLAVOR_SIGLA = "ASST";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 89;
    public static final String VERSION_NAME = "CL_089";
}
