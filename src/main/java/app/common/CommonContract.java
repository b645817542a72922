/*
 * Declares a member-less interface whose only content is what it inherits from base.BaseContract.
 */
package app.common;

public interface CommonContract extends base.BaseContract {

}
