package RenmeTor;

/**
 * Empty class with no members.
 */
class MonitoringControl$1
{
}
