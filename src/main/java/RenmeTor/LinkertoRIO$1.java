package RenmeTor;

class LinkertoRIO$1
{

}
