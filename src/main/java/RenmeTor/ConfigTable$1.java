package RenmeTor;

/**
 * Empty class with no members.
 */
class ConfigTable$1
{

}
