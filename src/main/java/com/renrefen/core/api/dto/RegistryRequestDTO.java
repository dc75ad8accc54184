/*
 * A public class in the API's dto package, with no members.
 */
package com.renrefen.core.api.dto;

public class RegistryRequestDTO {

}
