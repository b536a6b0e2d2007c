package ua.com.garvilio.runday.interfaces.resources;

/**
 * Contracts for IResources.
 */

public interface IResources {
}
