/*
 * An interface that declares no members, so it adds only a type.
 */
package interfaces;

public interface ZipCompressionRates {

}
