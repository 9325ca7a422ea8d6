package app.common;

/**
 * Build flavour; showDebugToast acts only under eDev.
 */
public enum BuildEnvironment {
    /**
     *  App enviroment value
     */
    eDev,
    ePrepro,
    eProd;
}
