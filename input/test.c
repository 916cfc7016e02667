#include <stdio.h>
#define SIZE 10
/* sum the numbers below SIZE */
int main()
{
	int sum = 0; // running total
	for(int i=0;i<SIZE;i++){
		sum+=i;
	}
	printf("sum=%d\n", sum);
	return 0;
}
