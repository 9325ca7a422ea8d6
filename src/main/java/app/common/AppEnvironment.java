package app.common;

/**
 * Target environment of the app: dev, pre-production or production.
 */
public enum AppEnvironment {
    /**
     *  App enviroment value
     */
    eAppEnvDes,
    eAppEnvPrepro,
    eAppEnvProd;
}
