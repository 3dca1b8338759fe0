package app.database;

/**
 * Has no field or caller in this code; the CacheDao methods of its family are unsupported.
 */
public class Resource
{
}
